// Bukkit API stand-in: prints and keeps the messages sent.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.World;

public class Player extends LivingEntity {
	String name;
	World world;
	List<String> permissions;
	public List<String> messages = new ArrayList<String>();
	public Player killer;
	public double health = 20;

	public Player(String name, World world, String... permissions){
		this.name = name;
		this.world = world;
		this.permissions = Arrays.asList(permissions);
	}

	public String getName(){ return name; }
	public World getWorld(){ return world; }
	public Player getKiller(){ return killer; }
	public boolean hasPermission(String permission){ return permissions.contains(permission); }

	public void sendMessage(String text){
		messages.add(text);
		System.out.println("[to " + name + "] " + text);
	}

	/**
	 * Only stores and prints; in Bukkit setHealth(0) also kills the player and fires
	 * PlayerDeathEvent.
	 */
	public void setHealth(double health){
		this.health = health;
		if (health == 0){ System.out.println(name + " died"); }
	}
}
