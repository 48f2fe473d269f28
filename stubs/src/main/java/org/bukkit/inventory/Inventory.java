// Stand-in.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    ItemStack[] getContents();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
    boolean containsAtLeast(ItemStack item, int amount);
    InventoryHolder getHolder();
}
