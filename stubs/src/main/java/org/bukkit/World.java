// Stand-in.
package org.bukkit;

import java.util.Collection;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;

public interface World {
    Block getBlockAt(int x, int y, int z);
    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
    Entity spawnEntity(Location location, EntityType type);
    Item dropItem(Location location, ItemStack item);
}
