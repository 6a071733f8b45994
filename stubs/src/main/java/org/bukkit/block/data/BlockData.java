// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.block.data;

import org.bukkit.Material;

/** The state of a block; here only its material. */
public class BlockData implements Cloneable {
    private final Material material;

    public BlockData(Material material) { this.material = material; }

    public Material getMaterial() { return material; }

    @Override
    public BlockData clone() { return new BlockData(material); }
}
