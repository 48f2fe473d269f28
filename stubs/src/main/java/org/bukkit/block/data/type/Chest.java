// Stand-in.
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

/**
 * Only the facing here; Bukkit's also has the single, left or right Type.
 */
public interface Chest extends BlockData {
    BlockFace getFacing();
}
