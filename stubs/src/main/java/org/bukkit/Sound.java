// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit;

public enum Sound {
    ENTITY_CREEPER_PRIMED, ENTITY_WITHER_SPAWN, ENTITY_ENDERMAN_SCREAM, ENTITY_GHAST_SCREAM,
    ENTITY_TNT_PRIMED, BLOCK_STONE_PLACE, ENTITY_PLAYER_SPLASH, BLOCK_WATER_AMBIENT,
    ENTITY_VINDICATOR_AMBIENT
}
