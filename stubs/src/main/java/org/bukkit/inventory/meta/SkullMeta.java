// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.inventory.meta;

import org.bukkit.entity.Player;

/** The meta of a head; the owner's skin is never drawn here, so nothing keeps the owner. */
public class SkullMeta extends ItemMeta {
    public boolean setOwningPlayer(Player player) { return true; }
}
