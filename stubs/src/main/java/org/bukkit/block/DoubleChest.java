// Stand-in.
package org.bukkit.block;

import org.bukkit.inventory.*;

public class DoubleChest implements InventoryHolder {
    private final InventoryHolder left, right;
    private final Inventory inventory;
    /**
     * Takes both halves directly; Bukkit's builds them from a DoubleChestInventory.
     */
    public DoubleChest(InventoryHolder left, InventoryHolder right, Inventory inventory) {
        this.left = left;
        this.right = right;
        this.inventory = inventory;
    }
    public InventoryHolder getLeftSide() { return left; }
    public InventoryHolder getRightSide() { return right; }
    public Inventory getInventory() { return inventory; }
}
