// 替身：按 tick 调度的任务
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    public long ticksLeft;
    public long period;

    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    /**
     * Scheduling twice adds it twice; Bukkit throws instead.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        ticksLeft = delay;
        this.period = period;
        Bukkit.server.tasks.add(this);
    }
}
