// Stand-in.
package org.bukkit.entity;

public enum EntityType {
    /**
     * Only the item frame type exists here.
     */
    ITEM_FRAME
}
