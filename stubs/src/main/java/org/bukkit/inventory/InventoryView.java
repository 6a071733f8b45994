// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.inventory;

/** What a player looks at: a top inventory above the own one. */
public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;

    public InventoryView(Inventory top, Inventory bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
}
