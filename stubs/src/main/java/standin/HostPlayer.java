// Stand-in Minecraft server: a player.
package standin;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;

/**
 * Holds its own 36-slot inventory; getTargetBlockExact ignores the distance and returns whatever
 * target was set, and openInventory returns the inventory itself as the view.
 */
public class HostPlayer extends HostEntity implements Player {
    private final Host host;
    private final HostInventory.Pocket inventory = new HostInventory.Pocket();
    public boolean sneaking;
    public Block target;
    public HostInventory open;

    HostPlayer(Host host, Location location) {
        super(location);
        this.host = host;
    }

    public PlayerInventory getInventory() { return inventory; }

    public boolean isSneaking() { return sneaking; }

    public Block getTargetBlockExact(int maxDistance) { return target; }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        return open = (HostInventory) inventory;
    }

    public void closeInventory() {
        Inventory closed = open;
        open = null;
        if (closed != null) host.fire(new InventoryCloseEvent(closed));
    }

    // A click on a raw slot: the open inventory's, then the player's own with the hotbar last.
    public InventoryClickEvent click(int raw) {
        int top = open.getContents().length, slot = raw < top ? raw : (raw - top + 9) % 36;
        return host.fire(new InventoryClickEvent(this, open, slot, raw, (raw < top ? open : inventory).getItem(slot)));
    }
}
