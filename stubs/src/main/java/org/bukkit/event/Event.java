// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.event;

/** Something that happened, handed to the registered handlers. Cancellable events use the flag kept here. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
