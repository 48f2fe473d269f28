// Stand-in.
package org.bukkit.block;

import org.bukkit.inventory.*;
import org.bukkit.persistence.PersistentDataContainer;

public interface Chest extends BlockState, InventoryHolder {
    Inventory getInventory();
    PersistentDataContainer getPersistentDataContainer();
}
