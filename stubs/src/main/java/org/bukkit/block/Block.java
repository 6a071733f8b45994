// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.block;

import java.util.EnumSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** The block at whole-number coordinates of a world; its type lives in the world. */
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return world.typeAt(x, y, z); }
    public void setType(Material type, boolean applyPhysics) { world.setTypeAt(x, y, z, type); }
    public BlockData getBlockData() { return new BlockData(getType()); }
    public void setBlockData(BlockData data, boolean applyPhysics) { setType(data.getMaterial(), applyPhysics); }
    public Location getLocation() { return new Location(world, x, y, z); }

    public BlockState getState() {
        return EnumSet.of(Material.CHEST, Material.BARREL, Material.FURNACE, Material.HOPPER).contains(getType())
                ? new Container() {} : new BlockState() {};
    }
}
