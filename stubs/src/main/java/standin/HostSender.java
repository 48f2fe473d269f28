// Stand-in Minecraft server: a command sender keeping its messages.
package standin;

import java.util.*;
import org.bukkit.command.CommandSender;

public class HostSender implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    public final Set<String> permissions = new HashSet<>();
    public boolean op;

    public void sendMessage(String message) { messages.add(message); }

    // Operators hold every permission, as "default: op" gives them.
    public boolean hasPermission(String name) { return op || permissions.contains(name); }

    public boolean isOp() { return op; }
}
