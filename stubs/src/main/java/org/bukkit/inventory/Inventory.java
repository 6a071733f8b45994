// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.event.inventory.InventoryType;

/** Numbered slots of items. Stored items are copies of those handed in, as on the real server. */
public class Inventory {
    private final InventoryType type;
    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryType type, int size, Component title) {
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryType getType() { return type; }
    public int getSize() { return items.length; }
    public Component title() { return title; }

    /** Null for an empty slot and for a slot outside the inventory. */
    public ItemStack getItem(int slot) { return slot < 0 || slot >= items.length ? null : items[slot]; }

    public void setItem(int slot, ItemStack item) { items[slot] = item == null ? null : item.clone(); }

    public ItemStack[] getContents() { return items.clone(); }

    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }
}
