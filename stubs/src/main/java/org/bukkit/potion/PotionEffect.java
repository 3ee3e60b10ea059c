// Bukkit API stand-in.
package org.bukkit.potion;

public class PotionEffect {
	PotionEffectType type;
	/**
	 * It takes no duration or amplifier.
	 */
	public PotionEffect(PotionEffectType type){ this.type = type; }
	public PotionEffectType getType(){ return type; }
}
