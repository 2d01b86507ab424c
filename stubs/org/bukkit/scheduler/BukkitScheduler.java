// Stand-in for the Bukkit API's scheduler: repeating tasks on the server's clock of 20 ticks a
// second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final List<long[]> times = new ArrayList<long[]>();
	private long tick = 0;

	// The task first runs once delay ticks have passed (at least one), then every period ticks
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		times.add(new long[] { tick + Math.max(delay, 1), Math.max(period, 1) });
		return tasks.size();
	}

	public void runTicks(long ticks) {
		for (long i = 0; i < ticks; i++) {
			tick++;
			for (int t = 0; t < tasks.size(); t++) {
				long[] time = times.get(t);
				if (time[0] <= tick) {
					time[0] = tick + time[1];
					try {
						tasks.get(t).run();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
