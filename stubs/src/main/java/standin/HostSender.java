// Stand-in Minecraft server: a command sender keeping its messages.
package standin;

import java.util.*;
import org.bukkit.command.CommandSender;

public class HostSender implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    public boolean op;

    public void sendMessage(String message) { messages.add(message); }

    // Only operators hold permissions, as "default: op" gives them.
    public boolean hasPermission(String name) { return op; }

    public boolean isOp() { return op; }
}
