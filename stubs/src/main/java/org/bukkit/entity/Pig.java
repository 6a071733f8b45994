// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.entity;

public class Pig extends LivingEntity { }
