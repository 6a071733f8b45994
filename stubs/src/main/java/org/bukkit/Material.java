// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit;

/** Materials in play; the flags say whether the block is solid and how many fit in one stack. */
public enum Material {
    AIR, GRASS_BLOCK(true), STONE(true), DIRT(true), PACKED_ICE(true), COBWEB, RED_BED(true, 1),
    GOLD_BLOCK(true), TNT(true), HOPPER(true), SOUL_SAND(true), BLACK_CONCRETE(true), BOOKSHELF(true),
    IRON_BARS(true), JACK_O_LANTERN(true), REDSTONE_LAMP(true), LIGHTNING_ROD(true), BARRIER(true),
    OAK_SIGN(true, 16), WITHER_ROSE, PLAYER_HEAD(true), SKELETON_SKULL(true), WITHER_SKELETON_SKULL(true),
    CREEPER_HEAD(true), GRAY_STAINED_GLASS_PANE(true), PURPLE_STAINED_GLASS_PANE(true),
    POTATO, FIREWORK_ROCKET, PUFFERFISH, INK_SAC, GLOW_INK_SAC, SLIME_BALL, ENDER_PEARL(false, 16),
    ENDER_EYE, PAPER, FEATHER, RECOVERY_COMPASS, RABBIT_FOOT, SNOWBALL(false, 16), EGG(false, 16),
    WRITABLE_BOOK(false, 1), NAME_TAG, ROTTEN_FLESH, COOKED_BEEF, PRISMARINE_CRYSTALS, HONEYCOMB,
    PIG_SPAWN_EGG, IRON_GOLEM_SPAWN_EGG, ENDERMAN_SPAWN_EGG, GHAST_SPAWN_EGG, CHICKEN_SPAWN_EGG,
    OCELOT_SPAWN_EGG, AXOLOTL_BUCKET(false, 1), WATER_BUCKET(false, 1), LEATHER_BOOTS(false, 1),
    TOTEM_OF_UNDYING(false, 1), DIAMOND_SWORD(false, 1), DIAMOND, GOLD_INGOT, IRON_INGOT, EMERALD,
    NETHERITE_INGOT, STICK, STRING, BONE, GUNPOWDER, REDSTONE, LAPIS_LAZULI, QUARTZ, NETHER_STAR,
    ARROW, CLOCK, BOOK, LIME_DYE, CHEST(true), BARREL(true), FURNACE(true);

    private final boolean solid;
    private final int maxStackSize;

    /**
     * Materials listed with no flags count as not solid and stack to 64 here, while Paper takes
     * both values from the game's own data for each material.
     */
    Material() { this(false); }
    Material(boolean solid) { this(solid, 64); }
    Material(boolean solid, int maxStackSize) {
        this.solid = solid;
        this.maxStackSize = maxStackSize;
    }

    public boolean isSolid() { return solid; }
    public int getMaxStackSize() { return maxStackSize; }
}
