// Stand-in.
package org.bukkit.block;

import org.bukkit.*;

public interface Block {
    Material getType();
    BlockState getState();
    Block getRelative(BlockFace face);
    Location getLocation();
}
