// Stand-in.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;

public interface Entity extends CommandSender {
    UUID getUniqueId();
    Location getLocation();
    World getWorld();
    void remove();
    PersistentDataContainer getPersistentDataContainer();
}
