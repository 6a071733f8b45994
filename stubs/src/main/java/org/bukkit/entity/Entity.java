// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

/** Something in the world: a spawned mob or a player. */
public class Entity extends CommandSender {
    private final UUID uniqueId;
    private Location location;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean valid = true;

    public Entity() { this(null, UUID.randomUUID()); }

    protected Entity(String name, UUID uniqueId) {
        super(name, false);
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public Entity getVehicle() { return vehicle; }
    public boolean isValid() { return valid; }
    public void setInvulnerable(boolean invulnerable) { }

    public boolean teleport(Location destination) {
        location = destination.clone();
        return true;
    }

    public void setVelocity(Vector velocity) { print("velocity " + velocity); }

    public boolean addPassenger(Entity passenger) {
        passengers.add(passenger);
        passenger.vehicle = this;
        return true;
    }

    /** Takes the entity out of the world; its passengers are left standing. */
    public void remove() {
        valid = false;
        Bukkit.getServer().removeEntity(this);
        passengers.forEach(p -> p.vehicle = null);
        passengers.clear();
    }
}
