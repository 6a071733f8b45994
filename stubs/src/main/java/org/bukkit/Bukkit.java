// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the running server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() { }

    public static Server getServer() { return server; }
    public static void setServer(Server running) { server = running; }

    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static Player getPlayer(UUID uniqueId) { return server.getEntity(uniqueId) instanceof Player p ? p : null; }
    public static Entity getEntity(UUID uniqueId) { return server.getEntity(uniqueId); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    /**
     * The owner argument is ignored here and every inventory is a chest, unlike Paper, where the
     * created inventory has the given owner as its holder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new Inventory(InventoryType.CHEST, size, title);
    }
}
