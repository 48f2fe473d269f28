// Stand-in.
package org.bukkit.inventory;

public abstract class InventoryView {
    public abstract String getTitle();
}
