// Stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.*;
import org.bukkit.event.*;

public class PlayerInteractEntityEvent extends Event implements Cancellable {
    private final Player player;
    private final Entity clicked;
    public PlayerInteractEntityEvent(Player player, Entity clicked) {
        this.player = player;
        this.clicked = clicked;
    }
    public Entity getRightClicked() { return clicked; }
    public Player getPlayer() { return player; }
}
