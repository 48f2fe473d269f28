// Stand-in.
package org.bukkit.entity;

import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;

public interface ItemFrame extends Entity {
    BlockFace getAttachedFace();
    boolean setFacingDirection(BlockFace face, boolean force);
    ItemStack getItem();
    void setItem(ItemStack item);
    void setFixed(boolean fixed);
    void setVisible(boolean visible);
}
