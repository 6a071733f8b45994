// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/** A player's body: inventory, open menu, pose and sleep. */
public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory crafting = new Inventory(InventoryType.CRAFTING, 5, Component.text("Crafting"));
    private Inventory menu;
    private Pose pose = Pose.STANDING;
    private boolean sleeping;

    protected HumanEntity(String name, UUID uniqueId) { super(name, uniqueId); }

    public PlayerInventory getInventory() { return inventory; }

    /** The open menu on top of the own inventory; with no menu open, the CRAFTING grid. */
    public InventoryView getOpenInventory() { return new InventoryView(menu != null ? menu : crafting, inventory); }

    public InventoryView openInventory(Inventory inventory) {
        menu = inventory;
        print("opened menu: " + plain(inventory.title()));
        return getOpenInventory();
    }

    public void closeInventory() {
        if (menu != null) print("menu closed");
        menu = null;
    }

    public Pose getPose() { return pose; }
    public void setPose(Pose pose, boolean fixed) { this.pose = pose; }
    public boolean isSleeping() { return sleeping; }

    /** Succeeds only where a bed stands. */
    public boolean sleep(Location location, boolean force) {
        if (!location.getBlock().getType().name().endsWith("_BED")) return false;
        sleeping = true;
        pose = Pose.SLEEPING;
        print("fell asleep");
        return true;
    }

    public void wakeup(boolean setSpawnLocation) {
        sleeping = false;
        pose = Pose.STANDING;
        print("woke up");
    }
}
