// Stand-in.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * No equals override, so stacks compare by identity, unlike Bukkit.
 */
public class ItemStack {
    private final Material type;
    private int amount;
    private Meta meta;
    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }
    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }
    public boolean isSimilar(ItemStack other) {
        // Compares type, name and lore only; Bukkit compares the whole meta.
        return other != null && other.type == type && other.getItemMeta().toString().equals(getItemMeta().toString());
    }
    public boolean hasItemMeta() { return meta != null; }
    /**
     * AIR gets a meta here; Bukkit gives null for AIR.
     */
    public ItemMeta getItemMeta() { return meta == null ? new Meta() : meta.copy(); }
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((Meta) itemMeta).copy();
        return true;
    }
    // Copied whenever handed out or taken in.
    private static final class Meta implements ItemMeta {
        private String name;
        private List<String> lore;
        public String getDisplayName() { return name; }
        public void setDisplayName(String name) { this.name = name; }
        public List<String> getLore() { return lore; }
        public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
        Meta copy() {
            Meta copy = new Meta();
            copy.name = name;
            copy.setLore(lore);
            return copy;
        }
        public String toString() { return Arrays.asList(name, lore).toString(); }
    }
}
