// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;

/** An online player; everything it is sent, shown or played is printed. */
public class Player extends HumanEntity {
    private int foodLevel = 20;
    private float saturation = 5;
    private final Map<BossBar, BossBar.Listener> bossBars = new HashMap<>();

    public Player(String name, UUID uniqueId, Location location) {
        super(name, uniqueId);
        super.teleport(location);
    }

    public boolean isOnline() { return Bukkit.getPlayer(getUniqueId()) == this; }
    /**
     * Ping is always 0 and the game mode always survival in this stub, whereas Paper reports the
     * measured latency and the player's current mode.
     */
    public int getPing() { return 0; }
    public GameMode getGameMode() { return GameMode.SURVIVAL; }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    public float getSaturation() { return saturation; }
    public void setSaturation(float saturation) { this.saturation = saturation; }
    /**
     * Does nothing here; Paper sends the inventory to the client again.
     */
    public void updateInventory() { }

    public boolean performCommand(String commandLine) { return Bukkit.getServer().dispatch(this, commandLine); }

    /** Shows the kick screen, then the player quits. */
    public void kick(Component reason) {
        print("kicked: " + plain(reason));
        Bukkit.getServer().quit(this);
    }

    @Override
    public boolean teleport(Location destination) {
        super.teleport(destination);
        print("teleported to " + destination);
        return true;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) { print("sound " + sound); }

    @Override
    public void sendActionBar(Component message) { print("action bar: " + plain(message)); }

    @Override
    public void showTitle(Title title) { print("title: " + plain(title.title()) + " / subtitle: " + plain(title.subtitle())); }

    @Override
    public void showBossBar(BossBar bar) {
        BossBar.Listener listener = new BossBar.Listener() {
            @Override
            public void bossBarProgressChanged(BossBar b, float oldProgress, float newProgress) {
                print(String.format(java.util.Locale.ROOT, "boss bar progress %.2f", newProgress));
            }
        };
        bossBars.put(bar, listener);
        bar.addListener(listener);
        print("boss bar shown: " + plain(bar.name()));
    }

    @Override
    public void hideBossBar(BossBar bar) {
        BossBar.Listener listener = bossBars.remove(bar);
        if (listener != null) bar.removeListener(listener);
        print("boss bar hidden: " + plain(bar.name()));
    }
}
