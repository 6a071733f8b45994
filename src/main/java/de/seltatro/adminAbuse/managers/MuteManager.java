/*
 * Enforces chat mutes stored as absolute expiry times in DataManager. mute turns a duration into
 * an expiry, isMuted checks it and clears it once passed, and the chat listener cancels messages
 * from muted players and shows the time left. Static helpers convert duration strings to seconds
 * and back.
 */
package de.seltatro.adminAbuse.managers;

import de.seltatro.adminAbuse.AdminAbuse;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class MuteManager implements Listener {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    private final AdminAbuse plugin;
    private final DataManager dataManager;

    public MuteManager(AdminAbuse plugin, DataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
    }

    public void mute(UUID uuid, long durationSeconds) {
        // Example: 90 seconds at a clock of 1000000 ms gives an expiry of 1090000.
        long expiry = System.currentTimeMillis() + (durationSeconds * 1000L);
        dataManager.setMuteExpiry(uuid.toString(), expiry);
    }

    public void unmute(UUID uuid) {
        dataManager.clearMute(uuid.toString());
    }

    public boolean isMuted(UUID uuid) {
        // The data manager stays locked from read to clear, so a mute set meanwhile on the main
        // thread is not cleared with the expired one.
        synchronized (dataManager) {
            long expiry = dataManager.getMuteExpiry(uuid.toString());
            if (expiry == 0) return false;
            // Strict comparison keeps the player muted at the exact expiry millisecond.
            if (System.currentTimeMillis() > expiry) {
                dataManager.clearMute(uuid.toString());
                return false;
            }
            return true;
        }
    }

    /**
     * Reads the expiry separately from isMuted, so the mute may have just run out; the clamp then
     * yields 0s. Example: 125900 ms left gives 125 seconds, shown as 2m 5s.
     */
    public String getRemainingFormatted(UUID uuid) {
        long expiry = dataManager.getMuteExpiry(uuid.toString());
        if (expiry == 0) return "0s";
        long remaining = (expiry - System.currentTimeMillis()) / 1000;
        return formatDuration(Math.max(0, remaining));
    }

    /**
     * HIGHEST runs after all but MONITOR listeners, so earlier listeners cannot undo the
     * cancellation.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncChatEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        if (!isMuted(uuid)) return;
        event.setCancelled(true);
        String text = plugin.messages().get("mute.still-muted",
                Map.of("remaining", getRemainingFormatted(uuid)));
        event.getPlayer().sendMessage(LEGACY.deserialize(text));
    }

    public static String formatDuration(long seconds) {
        // Seconds are dropped above an hour: 3725 gives 1h 2m, while 125 gives 2m 5s.
        if (seconds >= 3600) return (seconds / 3600) + "h " + ((seconds % 3600) / 60) + "m";
        if (seconds >= 60) return (seconds / 60) + "m " + (seconds % 60) + "s";
        return seconds + "s";
    }

    /**
     * Returns seconds, or -1 for an unknown suffix or non-numeric text: 10m gives 600, 2h gives
     * 7200, 1d gives -1.
     */
    public static long parseDuration(String input) {
        try {
            if (input.endsWith("s")) return Long.parseLong(input.replace("s", ""));
            if (input.endsWith("m")) return Long.parseLong(input.replace("m", "")) * 60;
            if (input.endsWith("h")) return Long.parseLong(input.replace("h", "")) * 3600;
            return -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
