// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.event.inventory.InventoryType;

/** 36 storage slots, 4 armour slots and the off hand. */
public class PlayerInventory extends Inventory {
    public PlayerInventory() { super(InventoryType.PLAYER, 41, Component.text("Inventory")); }
}
