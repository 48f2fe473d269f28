// Stand-in Minecraft server: entities.
package standin;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Keeps an entity's id, position and data in memory; getLocation drops yaw and pitch, which Bukkit
 * keeps, remove only takes it out of the world's list, and an item frame accepts any facing,
 * ignoring force and never returning false.
 */
public class HostEntity extends HostSender implements Entity {
    private final UUID id = UUID.randomUUID();
    private final Location location;
    private final PersistentDataContainer data = new HostWorld.Data();

    HostEntity(Location location) { this.location = location; }

    public UUID getUniqueId() { return id; }

    public Location getLocation() { return new Location(getWorld(), location.getX(), location.getY(), location.getZ()); }

    public HostWorld getWorld() { return (HostWorld) location.getWorld(); }

    public void remove() { getWorld().entities.remove(this); }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    public static class Frame extends HostEntity implements ItemFrame {
        public BlockFace facing = BlockFace.SOUTH;
        public boolean fixed, visible = true;
        private ItemStack item;

        Frame(Location location) { super(location); }

        public BlockFace getAttachedFace() { return facing.getOppositeFace(); }

        public boolean setFacingDirection(BlockFace face, boolean force) {
            facing = face;
            return true;
        }

        public ItemStack getItem() { return item; }

        public void setItem(ItemStack item) { this.item = item == null ? null : item.clone(); }

        public void setFixed(boolean fixed) { this.fixed = fixed; }

        public void setVisible(boolean visible) { this.visible = visible; }
    }

    public static class Drop extends HostEntity implements Item {
        private final ItemStack stack;

        Drop(Location location, ItemStack stack) {
            super(location);
            this.stack = stack;
        }

        public ItemStack getItemStack() { return stack; }
    }
}
