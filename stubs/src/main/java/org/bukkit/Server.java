// Stand-in.
package org.bukkit;

import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();
    boolean addRecipe(Recipe recipe);
    Inventory createInventory(InventoryHolder owner, int size, String title);
    BukkitScheduler getScheduler();
}
