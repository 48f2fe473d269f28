// Stand-in.
package org.bukkit.event.block;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.event.*;

public class BlockExplodeEvent extends Event implements Cancellable {
    private final List<Block> blocks;
    public BlockExplodeEvent(List<Block> blocks) { this.blocks = blocks; }
    public List<Block> blockList() { return blocks; }
}
