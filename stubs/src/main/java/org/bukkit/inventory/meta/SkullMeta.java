// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.inventory.meta;

import org.bukkit.entity.Player;

/** The meta of a head, which can show a player's skin. */
public class SkullMeta extends ItemMeta {
    private String owner;

    public boolean setOwningPlayer(Player player) {
        owner = player == null ? null : player.getName();
        return true;
    }

    public String getOwner() { return owner; }
}
