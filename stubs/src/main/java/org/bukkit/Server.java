// Bukkit API stand-in: loads the jars in plugins/ and turns typed lines into events.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	PluginManager pluginManager = new PluginManager();
	BukkitScheduler scheduler = new BukkitScheduler();
	public Map<String, Player> players = new HashMap<String, Player>();

	public PluginManager getPluginManager(){ return pluginManager; }
	public BukkitScheduler getScheduler(){ return scheduler; }

	/**
	 * Sends to every player in the map with no permission check and returns nothing, unlike
	 * Bukkit, whose broadcastMessage reaches only holders of the users' broadcast permission and
	 * returns how many it reached.
	 */
	public void broadcastMessage(String text){
		System.out.println("[broadcast] " + text);
		for (Player p : players.values()){ p.sendMessage(text); }
	}

	/** Enable the plug-in whose plugin.yml the loader holds **/
	public JavaPlugin enable(ClassLoader loader, File plugins) throws Exception {
		Map<String, String> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin)loader.loadClass(yml.get("main")).newInstance();
		plugin.init(this, new File(plugins, yml.get("name")));
		plugin.onEnable();
		return plugin;
	}

	LivingEntity entity(String name){ return players.containsKey(name) ? players.get(name) : new LivingEntity(); }

	/** Turn one console line into an event and hand it on **/
	public Event run(String line){
		String[] w = line.trim().split(" +");
		boolean cancelled = w[w.length - 1].equals("cancelled");
		if (cancelled){ w = Arrays.copyOf(w, w.length - 1); }
		Player p = players.get(w[1]);
		Event e;
		switch (w[0]){
		case "join":
			players.put(w[1], new Player(w[1], new World(w.length > 2 ? w[2] : "world"), Arrays.copyOfRange(w, Math.min(3, w.length), w.length)));
			return null;
		case "hit":
			e = new EntityDamageByEntityEvent(entity(w[1]), entity(w[2]));
			break;
		case "shoot":
			e = new EntityDamageByEntityEvent(new Projectile(entity(w[1])), entity(w[2]));
			break;
		case "splash":
			List<LivingEntity> victims = new ArrayList<LivingEntity>();
			for (int i = 3; i < w.length; i++){ victims.add(entity(w[i])); }
			e = new PotionSplashEvent(new ThrownPotion(entity(w[1]), Arrays.asList(new PotionEffect(PotionEffectType.valueOf(w[2])))), victims);
			break;
		case "cmd":
			e = new PlayerCommandPreprocessEvent(p, String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
			break;
		case "click":
			e = new PlayerInteractEvent(p, Action.valueOf(w[2]), w.length > 3 ? new ItemStack(Material.valueOf(w[3])) : null);
			break;
		case "die":
			p.killer = w.length > 2 ? players.get(w[2]) : null;
			e = new PlayerDeathEvent(p);
			break;
		case "quit":
			e = new PlayerQuitEvent(p);
			// The quitter leaves the map before the event is dispatched, so handlers no longer
			// find them among players and broadcasts skip them; in Bukkit the player is still
			// online while PlayerQuitEvent runs.
			players.remove(w[1]);
			break;
		case "wait":
			for (int t = Integer.parseInt(w[1]) * 20; t > 0; t--){ scheduler.tick(); }
			return null;
		default:
			throw new IllegalArgumentException(w[0]);
		}
		e.setCancelled(cancelled);
		pluginManager.callEvent(e);
		System.out.println(e.getClass().getSimpleName() + (e.isCancelled() ? " cancelled" : " went through"));
		return e;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File plugins = new File("plugins");
		for (File jar : plugins.listFiles()){
			if (jar.getName().endsWith(".jar")){
				server.enable(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()), plugins);
			}
		}
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()){
			try {
				server.run(in.nextLine());
			} catch (RuntimeException e){
				System.out.println("? " + e + "; use join NAME [WORLD [PERMISSION...]], hit|shoot FROM TO, splash FROM EFFECT TO..., "
					+ "cmd NAME /TEXT, click NAME ACTION [ITEM], die NAME [KILLER], quit NAME, wait SECONDS");
			}
		}
	}
}
