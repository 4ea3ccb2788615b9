// Stand-in for Bukkit's scheduler: tasks wait for their tick, and the server runs them in tick order.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
	private long tick;
	private int lastId;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(tick + delay, key -> new ArrayList<>()).add(task);
		return ++lastId;
	}

	/** Runs every waiting task, and those they schedule, as the ticks come. */
	public void runTasks() {
		while (!tasks.isEmpty()) {
			Map.Entry<Long, List<Runnable>> due = tasks.pollFirstEntry();
			tick = due.getKey();
			for (Runnable task : due.getValue())
				task.run();
		}
	}
}
