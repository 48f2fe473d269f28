// Stand-in.
package org.bukkit.event.block;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.event.*;

public class BlockPistonRetractEvent extends Event implements Cancellable {
    private final List<Block> blocks;
    public BlockPistonRetractEvent(List<Block> blocks) { this.blocks = blocks; }
    public List<Block> getBlocks() { return blocks; }
}
