// Stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.*;

public class EntityDamageEvent extends Event implements Cancellable {
    private final Entity entity;
    /**
     * No cause or damage amount, unlike Bukkit's event.
     */
    public EntityDamageEvent(Entity entity) { this.entity = entity; }
    public Entity getEntity() { return entity; }
}
