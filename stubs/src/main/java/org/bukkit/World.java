// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** A flat world: grass up to y = 64, air above, and the blocks that were changed. */
public class World {
    private final String name;
    private final Map<List<Integer>, Material> changed = new HashMap<>();
    private long time;

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Material typeAt(int x, int y, int z) {
        // Every untouched block at or below y = 64 is grass, at any depth, so this stub has none
        // of the bedrock and dirt beneath a vanilla flat world.
        return changed.getOrDefault(List.of(x, y, z), y <= 64 ? Material.GRASS_BLOCK : Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) { changed.put(List.of(x, y, z), type); }

    public int getHighestBlockYAt(Location location) {
        int x = (int) Math.floor(location.getX()), z = (int) Math.floor(location.getZ());
        for (int y = 320; y > -64; y--) {
            if (typeAt(x, y, z) != Material.AIR) return y;
        }
        return -64;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            Bukkit.getServer().addEntity(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    public void strikeLightningEffect(Location location) { tellPlayers("lightning at " + location); }

    /**
     * Nothing is spawned here: the offsets and extra are ignored, and the line is printed for all
     * players in this world.
     */
    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        tellPlayers("particle " + particle + " x" + count + " at " + location);
    }

    private void tellPlayers(String text) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getWorld() == this) p.print(text);
        }
    }
}
