// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.scheduler;

/** A task waiting for its tick; cancelled, it never runs. */
public class BukkitTask {
    final Runnable task;
    final long dueTick;
    private boolean cancelled;

    BukkitTask(Runnable task, long dueTick) {
        this.task = task;
        this.dueTick = dueTick;
    }

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
