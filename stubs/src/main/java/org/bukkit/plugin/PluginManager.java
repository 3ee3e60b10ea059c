// Bukkit API stand-in.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	List<Listener> listeners = new ArrayList<Listener>();

	public void registerEvents(Listener listener, JavaPlugin plugin){ listeners.add(listener); }

	public void callEvent(Event event){
		for (EventPriority priority : EventPriority.values()){
			for (Listener listener : listeners){
				for (Method m : listener.getClass().getMethods()){
					EventHandler a = m.getAnnotation(EventHandler.class);
					if (a == null || a.priority() != priority || !m.getParameterTypes()[0].isInstance(event)
						|| (a.ignoreCancelled() && event.isCancelled())){ continue; }
					try {
						m.invoke(listener, event);
					} catch (Exception e){
						// A handler's exception stops dispatch here, while Bukkit logs it and goes
						// on to the remaining handlers.
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
}
