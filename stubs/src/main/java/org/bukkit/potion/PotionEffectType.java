// Bukkit API stand-in: the harmful effects that AntiLog names, and SPEED.
package org.bukkit.potion;

public enum PotionEffectType { BLINDNESS, CONFUSION, HARM, POISON, SLOW, SLOW_DIGGING, WEAKNESS, WITHER, SPEED }
