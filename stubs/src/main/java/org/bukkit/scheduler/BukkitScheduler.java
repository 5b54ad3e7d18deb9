// Stand-in for the Bukkit API's scheduler: tasks run when the stand-in server lets game time pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<Long, List<Runnable>>();
	private long tick;

	/**
	 * The plugin is ignored here, unlike Bukkit, which rejects a null plugin.
	 */
	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(tick + delay, k -> new ArrayList<Runnable>()).add(task);
	}

	/** Lets that many ticks pass, running the tasks that come due in order. */
	public void advance(long ticks) {
		long end = tick + ticks;
		while (!tasks.isEmpty() && tasks.firstKey() <= end) {
			Map.Entry<Long, List<Runnable>> due = tasks.pollFirstEntry();
			tick = due.getKey();
			for (Runnable task : due.getValue()) {
				task.run();
			}
		}
		tick = end;
	}
}
