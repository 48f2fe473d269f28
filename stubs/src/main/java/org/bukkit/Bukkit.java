// Stand-in.
package org.bukkit;

import org.bukkit.inventory.*;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;
    /**
     * Overwrites any server already set; Bukkit throws on a second call.
     */
    public static void setServer(Server server) { Bukkit.server = server; }
    public static boolean addRecipe(Recipe recipe) { return server.addRecipe(recipe); }
    public static Inventory createInventory(InventoryHolder owner, int size, String title) { return server.createInventory(owner, size, title); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
}
