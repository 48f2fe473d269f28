// Stand-in.
package org.bukkit.entity;

import org.bukkit.block.Block;
import org.bukkit.inventory.*;

public interface HumanEntity extends Entity {
    PlayerInventory getInventory();
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
    Block getTargetBlockExact(int maxDistance);
}
