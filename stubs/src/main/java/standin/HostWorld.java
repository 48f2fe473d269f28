// Stand-in Minecraft server: a world of blocks and entities.
package standin;

import java.util.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.persistence.*;

/**
 * Keeps blocks in a map from coordinates and entities in a public list, and builds a new block or
 * block state object on each read; a coordinate never set reads as air. Persistent data is stored
 * under the key and the type together, so one key set with two types holds two values, where
 * Bukkit keeps one value per key. A block state that is not a chest writes nothing on update yet
 * returns true, and its block data is an empty implementation.
 */
public class HostWorld implements World {
    public final List<HostEntity> entities = new ArrayList<>();
    private final Map<List<Integer>, Cell> cells = new HashMap<>();

    private record Cell(Material type, BlockFace facing, Data data, ItemStack[] items) {}

    public Block set(int x, int y, int z, Material type, BlockFace facing) {
        cells.put(List.of(x, y, z), new Cell(type, facing, new Data(), new ItemStack[27]));
        return getBlockAt(x, y, z);
    }

    public Block getBlockAt(int x, int y, int z) { return new Spot(this, x, y, z); }

    public Collection<Entity> getNearbyEntities(Location at, double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (HostEntity entity : entities) {
            Location l = entity.getLocation();
            if (Math.abs(l.getX() - at.getX()) <= x && Math.abs(l.getY() - at.getY()) <= y && Math.abs(l.getZ() - at.getZ()) <= z) near.add(entity);
        }
        return near;
    }

    // Only item frames are spawned, at the centre of the given block.
    public Entity spawnEntity(Location location, EntityType type) {
        return add(new HostEntity.Frame(location.getBlock().getLocation().add(0.5, 0.5, 0.5)));
    }

    public org.bukkit.entity.Item dropItem(Location location, ItemStack item) { return add(new HostEntity.Drop(location, item.clone())); }

    private <E extends HostEntity> E add(E entity) {
        entities.add(entity);
        return entity;
    }

    // A block, read from the world on each call.
    private record Spot(HostWorld world, int x, int y, int z) implements Block {
        Cell cell() { return world.cells.get(List.of(x, y, z)); }

        public Material getType() { return cell() == null ? Material.AIR : cell().type(); }

        public BlockState getState() { return getType() == Material.CHEST ? new ChestState(this) : new State(this); }

        public Spot getRelative(BlockFace face) { return new Spot(world, x + face.getModX(), y + face.getModY(), z + face.getModZ()); }

        public Location getLocation() { return new Location(world, x, y, z); }
    }

    private static class State implements BlockState {
        final Spot block;

        State(Spot block) { this.block = block; }

        public Block getBlock() { return block; }

        public BlockData getBlockData() { return new BlockData() {}; }

        public Location getLocation() { return block.getLocation(); }

        public World getWorld() { return block.world; }

        public boolean update() { return true; }
    }

    // A snapshot of a chest: its data reaches the world through update(), its slots are live.
    private static class ChestState extends State implements Chest {
        private final BlockFace facing;
        private final Data data;

        ChestState(Spot block) {
            super(block);
            facing = block.cell().facing();
            data = block.cell().data().copy();
        }

        public BlockData getBlockData() { return (org.bukkit.block.data.type.Chest) () -> facing; }

        public boolean update() {
            block.cell().data().values.clear();
            block.cell().data().values.putAll(data.values);
            return true;
        }

        public PersistentDataContainer getPersistentDataContainer() { return data; }

        // A chest of the same facing beside it pairs; the left half is on the left seen from the front.
        public Inventory getInventory() {
            ChestState right = partner(BlockFace.values()[(facing.ordinal() + 3) % 4]);
            ChestState left = right == null ? partner(BlockFace.values()[(facing.ordinal() + 1) % 4]) : this;
            if (left == null) return new HostInventory(this, "Chest", block.cell().items(), new ItemStack[0]);
            if (right == null) right = this;
            HostInventory both = new HostInventory(null, "Large Chest", left.block.cell().items(), right.block.cell().items());
            both.holder = new DoubleChest(left, right, both);
            return both;
        }

        private ChestState partner(BlockFace side) {
            Spot other = block.getRelative(side);
            return other.getType() == Material.CHEST && other.cell().facing() == facing ? new ChestState(other) : null;
        }
    }

    // Values are kept under their key and type.
    static class Data implements PersistentDataContainer {
        private final Map<List<Object>, Object> values = new HashMap<>();

        public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) { return values.containsKey(List.of(key, type)); }

        @SuppressWarnings("unchecked")
        public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) { return (Z) values.get(List.of(key, type)); }

        public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) { values.put(List.of(key, type), value); }

        Data copy() {
            Data copy = new Data();
            copy.values.putAll(values);
            return copy;
        }
    }
}
