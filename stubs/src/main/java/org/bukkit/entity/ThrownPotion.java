// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.potion.PotionEffect;

/**
 * Bukkit's ThrownPotion is an interface, while this stub is a class.
 */
public class ThrownPotion extends Projectile {
	Collection<PotionEffect> effects;

	public ThrownPotion(LivingEntity shooter, Collection<PotionEffect> effects){
		super(shooter);
		this.effects = effects;
	}

	public Collection<PotionEffect> getEffects(){ return effects; }
}
