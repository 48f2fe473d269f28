// Stand-in.
package org.bukkit;

public enum ChatColor {
    /**
     * Only two colours here; Bukkit's enum has every code.
     */
    RED('c'), GREEN('a');
    private final char code;
    ChatColor(char code) { this.code = code; }
    public String toString() { return "§" + code; }
}
