// Stand-in.
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String id;
    /**
     * Key characters go unchecked here; Bukkit throws on invalid ones.
     */
    public NamespacedKey(Plugin plugin, String key) { id = plugin.getName().toLowerCase(Locale.ROOT) + ":" + key; }
    public boolean equals(Object o) { return o instanceof NamespacedKey other && other.id.equals(id); }
    public int hashCode() { return id.hashCode(); }
    public String toString() { return id; }
}
