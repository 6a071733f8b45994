// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.potion;

public enum PotionEffectType { SLOW_FALLING, NAUSEA, BLINDNESS, SLOWNESS, JUMP_BOOST, LEVITATION, DARKNESS }
