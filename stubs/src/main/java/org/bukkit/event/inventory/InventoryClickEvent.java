// Stand-in.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity who;
    private final InventoryView view;
    private final int slot, rawSlot;
    private final ItemStack current;
    /**
     * Slots and the current item are taken as given; Bukkit derives them from the view.
     */
    public InventoryClickEvent(HumanEntity who, InventoryView view, int slot, int rawSlot, ItemStack current) {
        this.who = who;
        this.view = view;
        this.slot = slot;
        this.rawSlot = rawSlot;
        this.current = current;
    }
    public HumanEntity getWhoClicked() { return who; }
    public InventoryView getView() { return view; }
    public int getSlot() { return slot; }
    public int getRawSlot() { return rawSlot; }
    public ItemStack getCurrentItem() { return current; }
}
