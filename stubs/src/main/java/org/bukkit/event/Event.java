// Bukkit API stand-in: any event here can be cancelled.
package org.bukkit.event;

public class Event {
	boolean cancelled;
	public boolean isCancelled(){ return cancelled; }
	public void setCancelled(boolean cancelled){ this.cancelled = cancelled; }
}
