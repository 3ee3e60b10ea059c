// Bukkit API stand-in: a mob when it is not a Player.
package org.bukkit.entity;

public class LivingEntity extends Entity {}
