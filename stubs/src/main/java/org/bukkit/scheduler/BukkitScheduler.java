// Bukkit API stand-in: runs delayed tasks as ticks (20 a second) pass.
package org.bukkit.scheduler;

import java.util.*;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	long now;
	int lastId;
	Map<Integer, Long> due = new HashMap<Integer, Long>();
	Map<Integer, Runnable> tasks = new HashMap<Integer, Runnable>();

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay){
		tasks.put(++lastId, task);
		due.put(lastId, now + delay);
		return lastId;
	}

	public void cancelTask(int id){
		tasks.remove(id);
		due.remove(id);
	}

	/** One tick passes: run the tasks that fall due **/
	public void tick(){
		now++;
		for (Integer id : new ArrayList<Integer>(due.keySet())){
			if (due.containsKey(id) && due.get(id) <= now){
				due.remove(id);
				tasks.remove(id).run();
			}
		}
	}
}
