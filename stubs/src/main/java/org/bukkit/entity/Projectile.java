// Bukkit API stand-in.
package org.bukkit.entity;

public class Projectile extends Entity {
	LivingEntity shooter;
	public Projectile(LivingEntity shooter){ this.shooter = shooter; }
	/**
	 * Bukkit declares this as returning ProjectileSource, not LivingEntity.
	 */
	public LivingEntity getShooter(){ return shooter; }
}
