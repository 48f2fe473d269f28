// Stand-in.
package org.bukkit;

public enum Material {
    /**
     * Far fewer constants than Bukkit's Material.
     */
    AIR, CHEST, STONE, DIAMOND, IRON_INGOT, GREEN_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE
}
