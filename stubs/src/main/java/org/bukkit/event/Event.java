// Stand-in.
package org.bukkit.event;

// State for the events that implement Cancellable.
public abstract class Event {
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
