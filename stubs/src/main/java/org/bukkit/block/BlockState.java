// Stand-in.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.block.data.BlockData;

public interface BlockState {
    Block getBlock();
    BlockData getBlockData();
    Location getLocation();
    World getWorld();
    boolean update();
}
