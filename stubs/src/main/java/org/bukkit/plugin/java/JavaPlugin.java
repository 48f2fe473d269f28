// Stand-in.
package org.bukkit.plugin.java;

import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.plugin.Plugin;

/**
 * onEnable and onDisable stay abstract; Bukkit's JavaPlugin gives empty ones.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    // Called by the host before onEnable.
    public final void init(Server server, String name) {
        this.server = server;
        this.name = name;
    }
    public String getName() { return name; }
    public Server getServer() { return server; }
    public Logger getLogger() { return Logger.getLogger(name); }
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
