/*
 * Intercepts the next chat line of an admin who has a pending moderation action, uses it as the
 * reason or duration, and carries out the kick, ban, mute or warn. The pending entry is read and
 * removed on the async chat thread. The action itself runs as a task on the server's main thread,
 * where player and command calls belong. A matching cancel keyword ends the flow with only a
 * notice.
 */
package de.seltatro.adminAbuse.listeners;

import de.seltatro.adminAbuse.AdminAbuse;
import de.seltatro.adminAbuse.i18n.Messages;
import de.seltatro.adminAbuse.managers.MuteManager;
import de.seltatro.adminAbuse.managers.PendingActionManager;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.Map;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/** Captures the next chat line from an admin for kick/ban/mute/warn flows (Paper async chat). */
public class ChatListener implements Listener {

    private final AdminAbuse plugin;

    public ChatListener(AdminAbuse plugin) {
        this.plugin = plugin;
    }

    /**
     * Section-sign legacy serializer: the localized kick screens and the mute notice are parsed
     * with it into components before they reach the target.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    /**
     * LOWEST priority runs this handler before listeners at higher priorities, so the event is
     * already cancelled when they see it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncChatEvent event) {
        Player admin = event.getPlayer();
        // Chat from admins without a pending action passes through untouched.
        if (!plugin.getPendingActionManager().hasPending(admin.getUniqueId())) return;

        // Cancelling keeps the typed reason or duration out of public chat.
        event.setCancelled(true);
        String input = PlainTextComponentSerializer.plainText()
                .serialize(event.message()).trim();
        Messages msg = plugin.messages();
        PendingActionManager.PendingAction action = plugin.getPendingActionManager().getPending(admin.getUniqueId());
        // The entry is cleared before any check, so a cancel, an invalid duration or an offline
        // target each end the flow. The admin's next chat line is then normal chat, and a retry
        // means clicking the menu again.
        plugin.getPendingActionManager().removePending(admin.getUniqueId());

        // The keyword is localized and compared ignoring case against trimmed input, so "  CANCEL
        // " matches a keyword of "cancel".
        if (input.equalsIgnoreCase(msg.get("chat-prompt.cancel-keyword"))) {
            admin.sendMessage(msg.get("chat-prompt.cancelled"));
            return;
        }

        String targetName = action.targetName();

        // Async chat runs off the main thread, so the Bukkit calls below are scheduled back onto
        // it; input, action and msg are captured as effectively final values.
        Bukkit.getScheduler().runTask(plugin, () -> {
            switch (action.actionType()) {
                case KICK -> {
                    Player target = Bukkit.getPlayerExact(targetName);
                    if (target == null) {
                        admin.sendMessage(msg.get("common.player-no-longer-online", Map.of("name", targetName)));
                        return;
                    }
                    target.kick(LEGACY.deserialize(msg.get("kick.screen", Map.of("reason", input))));
                    admin.sendMessage(msg.get("chat-result.kicked", Map.of("name", targetName, "reason", input)));
                }
                case BAN -> {
                    // The ban goes through the server's ban command, run with the admin's own
                    // permissions; the extra kick only happens if the target is still online.
                    admin.performCommand("ban " + targetName + " " + input);
                    Player target = Bukkit.getPlayerExact(targetName);
                    if (target != null) {
                        target.kick(LEGACY.deserialize(msg.get("ban.screen", Map.of("reason", input))));
                    }
                    admin.sendMessage(msg.get("chat-result.banned", Map.of("name", targetName, "reason", input)));
                }
                case MUTE -> {
                    // A zero or negative result from parseDuration counts as an invalid duration;
                    // the raw input, not the parsed seconds, is echoed back as the duration text.
                    long seconds = MuteManager.parseDuration(input);
                    if (seconds <= 0) {
                        admin.sendMessage(msg.get("chat-result.invalid-duration"));
                        return;
                    }
                    // Muting is keyed by UUID, so an offline target cannot be muted here even
                    // though a ban by name works.
                    Player target = Bukkit.getPlayerExact(targetName);
                    if (target == null) {
                        admin.sendMessage(msg.get("common.player-not-online", Map.of("name", targetName)));
                        return;
                    }
                    plugin.getMuteManager().mute(target.getUniqueId(), seconds);
                    target.sendMessage(LEGACY.deserialize(msg.get("mute.player-notice", Map.of("duration", input))));
                    admin.sendMessage(msg.get("chat-result.muted",
                            Map.of("name", targetName, "duration", input)));
                }
                case WARN -> {
                    Player target = Bukkit.getPlayerExact(targetName);
                    if (target == null) {
                        admin.sendMessage(msg.get("common.player-not-online", Map.of("name", targetName)));
                        return;
                    }
                    plugin.getWarnManager().warn(target, input, admin.getName());
                    admin.sendMessage(msg.get("chat-result.warned", Map.of("name", targetName, "reason", input)));
                }
                // Action types without a case are dropped silently, and the pending entry is
                // already gone.
                default -> { }
            }
        });
    }
}
