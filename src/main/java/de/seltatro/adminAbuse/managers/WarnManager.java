/*
 * Records player warnings through DataManager, keyed by the player's UUID string. For a new
 * warning it sends the player a multi-line message built from the "warn.player-message" list, with
 * the reason, the issuing admin and the updated total filled in. The other methods pass lookups
 * and clearing straight to DataManager.
 */
package de.seltatro.adminAbuse.managers;

import de.seltatro.adminAbuse.AdminAbuse;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;

public class WarnManager {

    /**
     * Turns §-coded legacy strings into Adventure components.
     */
    private static final LegacyComponentSerializer LEGACY =
            LegacyComponentSerializer.legacySection();

    private final AdminAbuse plugin;
    private final DataManager dataManager;

    public WarnManager(AdminAbuse plugin, DataManager dataManager) {
        this.plugin      = plugin;
        this.dataManager = dataManager;
    }

    public void warn(Player target, String reason, String byAdmin) {
        dataManager.addWarn(target.getUniqueId().toString(), reason, byAdmin);
        // Read after addWarn, so the total includes this warning: a player with two earlier
        // warnings sees 3.
        int total = dataManager.getWarnCount(target.getUniqueId().toString());

        // §-Codes → Component-Zeilen aufbauen
        List<String> lines = plugin.messages().getList("warn.player-message",
                Map.of("reason", reason, "by", byAdmin, "total", String.valueOf(total)));

        Component msg = Component.empty();
        for (int i = 0; i < lines.size(); i++) {
            // A newline goes only between lines, so there is no leading or trailing blank line,
            // and an empty list sends an empty component.
            if (i > 0) msg = msg.appendNewline();
            msg = msg.append(LEGACY.deserialize(lines.get(i)));
        }
        target.sendMessage(msg);
    }

    public int getWarnCount(String uuid) {
        return dataManager.getWarnCount(uuid);
    }

    public List<DataManager.WarnEntry> getWarns(String uuid) {
        return dataManager.getWarns(uuid);
    }

    public void clearWarns(String uuid) {
        dataManager.clearWarns(uuid);
    }
}
