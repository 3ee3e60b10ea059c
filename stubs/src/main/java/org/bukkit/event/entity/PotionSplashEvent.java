// Bukkit API stand-in.
package org.bukkit.event.entity;

import java.util.Collection;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;

public class PotionSplashEvent extends Event {
	ThrownPotion potion;
	Collection<LivingEntity> affected;

	/**
	 * It holds no per-entity splash intensity, unlike Bukkit's event.
	 */
	public PotionSplashEvent(ThrownPotion potion, Collection<LivingEntity> affected){
		this.potion = potion;
		this.affected = affected;
	}

	public ThrownPotion getPotion(){ return potion; }
	public Collection<LivingEntity> getAffectedEntities(){ return affected; }
}
