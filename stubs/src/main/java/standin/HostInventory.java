// Stand-in Minecraft server: an inventory over one or two arrays of slots.
package standin;

import java.util.HashMap;
import org.bukkit.inventory.*;

// Each inventory is shown as its own view.
public class HostInventory extends InventoryView implements Inventory {
    private final String title;
    InventoryHolder holder;
    private final ItemStack[] first, second;

    HostInventory(InventoryHolder holder, String title, ItemStack[] first, ItemStack[] second) {
        this.holder = holder;
        this.title = title;
        this.first = first;
        this.second = second;
    }

    static class Pocket extends HostInventory implements PlayerInventory {
        /**
         * Holds only the 36 main and hotbar slots, unlike Bukkit's player inventory, which also
         * holds armour and the off hand.
         */
        Pocket() { super(null, "Inventory", new ItemStack[36], new ItemStack[0]); }
    }

    public String getTitle() { return title; }

    private int size() { return first.length + second.length; }

    public ItemStack getItem(int index) { return index < first.length ? first[index] : second[index - first.length]; }

    public void setItem(int index, ItemStack item) {
        ItemStack copy = item == null ? null : item.clone();
        if (index < first.length) first[index] = copy;
        else second[index - first.length] = copy;
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[size()];
        for (int i = 0; i < contents.length; i++) contents[i] = getItem(i);
        return contents;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) { return move(items, true); }

    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) { return move(items, false); }

    // Adds to similar stacks, then to empty slots (64 a slot), or takes from similar stacks; returns what is left.
    private HashMap<Integer, ItemStack> move(ItemStack[] items, boolean add) {
        HashMap<Integer, ItemStack> rest = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int left = items[n].getAmount();
            for (int i = 0; i < 2 * size() && left > 0; i++) {
                int index = i % size();
                if (add && i >= size() && getItem(index) == null) {
                    setItem(index, items[n]);
                    getItem(index).setAmount(0);
                }
                ItemStack slot = getItem(index);
                if (!items[n].isSimilar(slot)) continue;
                // Every item fills a slot up to 64 here, unlike Bukkit, which stops at the item's
                // own maximum stack size, so items that stack to 16 or 1 overfill slots in this
                // stub.
                int change = Math.min(left, add ? 64 - slot.getAmount() : slot.getAmount());
                slot.setAmount(slot.getAmount() + (add ? change : -change));
                left -= change;
                if (slot.getAmount() == 0) setItem(index, null);
            }
            if (left > 0) {
                rest.put(n, items[n].clone());
                rest.get(n).setAmount(left);
            }
        }
        return rest;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        for (ItemStack slot : getContents()) {
            if (item.isSimilar(slot)) amount -= slot.getAmount();
        }
        return amount <= 0;
    }

    public InventoryHolder getHolder() { return holder; }
}
