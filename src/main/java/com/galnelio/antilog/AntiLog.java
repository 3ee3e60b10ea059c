/*
 * Tags players who take part in combat and kills any tagged player who leaves the server. The tags
 * map holds one pending untag task per player name, so a name's presence in the map is what makes
 * a player count as tagged. Damage, projectile and harmful-splash events call tag(), which starts
 * or restarts that timer, while death, quit and the timer itself call untag(). While a player is
 * tagged, commands outside the allowed list and ender pearl throws are cancelled. onEnable
 * registers the listeners and then loads the settings that every handler reads.
 */
package com.galnelio.antilog;

import java.util.Collection;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Main plugin class **/
public class AntiLog extends JavaPlugin implements Listener {
	
	/**
	 * Maps a player name to the scheduler id of its pending untag task; keys are names, not Player
	 * objects.
	 */
	HashMap<String, Integer> tags = new HashMap<String, Integer>();
	/**
	 * Built when the plugin object is created, but its values are only filled by load() in
	 * onEnable.
	 */
	Settings settings = new Settings(this);
	
	public void onEnable(){
		getServer().getPluginManager().registerEvents(this, this);
		settings.load();
	}		
	
	/** Tag a player **/
	public void tag(final Player p){
		// Both exemptions return before the map or any timer is touched.
		if (settings.disabledWorlds.contains(p.getWorld().getName())){ return; }
		if (settings.exemptPerm && p.hasPermission("antilog.exempt")){ return; }
		
		// Cancelling the old task keeps one timer per name, so a re-tag restarts the countdown
		// instead of adding a second untag.
		if (tagged(p)){
			// Timer reset
			getServer().getScheduler().cancelTask(tags.get(p.getName()));
		}
		else {
			// No timer reset, so new tag msg
			p.sendMessage(settings.tagMsg.replace("<tagTime>", settings.tagTime + ""));
		}
		
		// The delay is in ticks at 20 per second; for example, a tagTime of 10 gives 200 ticks.
		// The new task id replaces the old one under the same name.
		tags.put(p.getName(), getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable(){

			public void run() {
				untag(p);
			}
			
		}, settings.tagTime * 20));
	}
	
	/** Untag a player **/
	public void untag(Player p){
		if (!tagged(p) || p == null){ return; }
		p.sendMessage(settings.untagMsg);
		// Cancelling matters when untag comes from a death or a quit, where the timer is still
		// pending.
		getServer().getScheduler().cancelTask(tags.get(p.getName()));
		tags.remove(p.getName());
	}
	
	/** Check if a player is tagged **/
	public boolean tagged(Player p){
		return tags.containsKey(p.getName());
	}

	/** If a tagged player has quit **/
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		// Only a tagged player is punished for quitting.
		if (!tagged(e.getPlayer())){ return; }
		
		// The penalty is a kill; the untag afterwards removes the name, so the player is not still
		// tagged on rejoining.
		e.getPlayer().setHealth(0);
		if (settings.broadcastLog){
			getServer().broadcastMessage(settings.logMsg.replace("<player>", e.getPlayer().getName()));
		}
		untag(e.getPlayer());
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e){
		Player p = e.getEntity();
		// This does nothing if the dead player was not tagged.
		untag(p);
		
		Player killer = e.getEntity().getKiller();
		// The untagTaggerOnDeath option also frees the killer once the fight ends.
		if (settings.untagTagger){
			if (killer != null && tagged(killer)){
				untag(killer);
			}
		}
	}
	
	/** If someone while tagged uses a command **/
	@EventHandler
	public void taggedCommands(PlayerCommandPreprocessEvent e){
		if (!tagged(e.getPlayer()) || !settings.blockCmds){ return; }
		
		// Removes every slash and keeps the first word; for example, "/msg bob hi" gives "msg",
		// which must match an allowedCmds entry exactly.
		String cmd = e.getMessage().replace("/", "").split(" ")[0];
		
		if (!settings.allowedCmds.contains(cmd)){
			e.getPlayer().sendMessage(settings.noCommandMsg);
			e.setCancelled(true);
		}
	}
	
	/** Player and mob damage detection **/
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDamage(EntityDamageByEntityEvent e){
		// Running at HIGHEST priority lets this handler see cancellations made by handlers of
		// lower priority.
		if (e.getEntity() instanceof Player){
			Player victim = (Player)e.getEntity();
			if (settings.disabledWorlds.contains(victim.getWorld().getName())){ return; }
			// A hit already cancelled by another handler tags nobody, unless tagAlwaysHit is set
			// and the victim is already tagged, in which case the cancellation is undone.
			if (e.isCancelled()){
				if (!tagged(victim) || !settings.tagAlwaysHit){ return; }
				e.setCancelled(false);
			}
			
			// If damager is Player
			if (e.getDamager() instanceof Player){
				if (!settings.playersTag){ return; }
				Player attacker = (Player)e.getDamager();
				tag(victim);
				tag(attacker);
			}
			// If damager is Projectile
			else if (e.getDamager() instanceof Projectile){
				Projectile proj = (Projectile)e.getDamager();
				
				if (proj.getShooter() instanceof Player){ // Projectile was a player shooting
					if (!settings.playersTag){ return; }
					Player attacker = (Player)proj.getShooter();
					// A player hit by their own projectile is not tagged.
					if (attacker != victim){
						tag(victim);
						tag(attacker);
					}
				}
				else if (settings.mobsTag){ // Projectile was not shot by a player
					tag(victim);
				}
			}
			// If damager is a mob
			else if (settings.mobsTag){
				// Any damager that is neither a player nor a projectile counts as a mob here.
				tag(victim);
			}
		}
	}
	
	/** Check if a collection of effects contains an effect of the given type **/
	private boolean hasEffect(Collection<PotionEffect> effs, PotionEffectType type){
		// The scan stops at the first match and returns false for an empty collection.
		for (PotionEffect eff : effs){
			if (type.equals(eff.getType())){ return true; }
		}
		return false;
	}
	
	/** Harmful potion splash detection **/
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void onPotionSplash(PotionSplashEvent e){
		Collection<PotionEffect> effs = e.getPotion().getEffects();
		
		// A potion carrying none of these harmful effects tags nobody.
		if (!(hasEffect(effs, PotionEffectType.BLINDNESS)) &&
			!(hasEffect(effs, PotionEffectType.CONFUSION)) &&
			!(hasEffect(effs, PotionEffectType.HARM)) &&
			!(hasEffect(effs, PotionEffectType.POISON)) &&
			!(hasEffect(effs, PotionEffectType.SLOW)) &&
			!(hasEffect(effs, PotionEffectType.SLOW_DIGGING)) &&
			!(hasEffect(effs, PotionEffectType.WEAKNESS)) &&
			!(hasEffect(effs, PotionEffectType.WITHER))){ return; }
		
		if (e.getPotion().getShooter() instanceof Player){ // Thrown by player
			if (!settings.playersTag){ return; }
			Player attacker = (Player)e.getPotion().getShooter();
			// Only the thrower's world is checked here; tag() still checks each victim's own
			// world.
			if (settings.disabledWorlds.contains(attacker.getWorld().getName())){ return; }
			
			boolean hasPls = false;
			
			for (LivingEntity ent : e.getAffectedEntities()){
				if (ent instanceof Player){
					Player victim = (Player)ent;
					// A thrower caught in their own splash is not tagged as a victim.
					if (victim == attacker){ continue; }
					tag(victim);
					hasPls = true;
				}
				// Because this check sits inside the loop, every entity after the first player hit
				// tags the attacker again, and each call restarts the attacker's timer.
				if (hasPls){
					tag(attacker);
				}
			}
		}
		else if (settings.mobsTag){ // Thrown by a mob
			// Every player hit by a mob's potion is tagged; nothing is tagged for the mob.
			for (LivingEntity ent : e.getAffectedEntities()){
				if (ent instanceof Player){
					Player victim = (Player)ent;
					tag(victim);
				}
			}
		}
	}
	
	/** Pearl throw detection **/
	@EventHandler
	public void onEnderpearlThrow(PlayerInteractEvent e){
		// hasItem() is checked before getItem() is used, and only tagged players are affected.
		if (e.hasItem() && tagged(e.getPlayer())){
			if (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR){
				// Only right clicks holding an ender pearl are blocked, and only when that option
				// is on.
				if (settings.disableEnderpearls && e.getItem().getType() == Material.ENDER_PEARL){
					e.getPlayer().sendMessage(settings.noEnderpearlMsg);
					e.setCancelled(true);
					return;
				}
			}
		}
	}
}
