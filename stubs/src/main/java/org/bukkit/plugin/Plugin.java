// Stand-in.
package org.bukkit.plugin;

import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.*;

public interface Plugin {
    String getName();
    Server getServer();
    Logger getLogger();
    void onEnable();
    void onDisable();
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
