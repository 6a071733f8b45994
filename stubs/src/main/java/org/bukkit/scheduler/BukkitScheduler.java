// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks on the server's tick clock; a delay under one tick means the next tick. */
public class BukkitScheduler {
    private final List<BukkitTask> pending = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) { return runTaskLater(plugin, task, 0); }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delayTicks) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delayTicks));
        pending.add(scheduled);
        return scheduled;
    }

    /** Advances the clock one tick and runs, in the order they were scheduled, the tasks due now. */
    public void tick() {
        currentTick++;
        List<BukkitTask> due = pending.stream().filter(t -> t.dueTick <= currentTick).toList();
        pending.removeAll(due);
        for (BukkitTask t : due) {
            if (t.isCancelled()) continue;
            try {
                t.task.run();
            } catch (RuntimeException e) {
                Bukkit.getServer().print("Task threw " + e);
            }
        }
    }
}
