/*
 * Opens a 54-slot menu for one player. Every slot starts as a filler pane, slot 4 holds an anchor
 * describing the target, and eight action buttons plus Back are laid on top, each tagged with its
 * action id. When the named player is online, the anchor is their head, with values from the warn,
 * mute and data managers filled into message templates; otherwise it is a skeleton skull. The
 * anchor is tagged with the player-action menu type and the name, and with the UUID only when the
 * player is online.
 */
package de.seltatro.adminAbuse.gui;

import de.seltatro.adminAbuse.AdminAbuse;
import de.seltatro.adminAbuse.i18n.Messages;
import de.seltatro.adminAbuse.managers.DataManager;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class PlayerActionMenu {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    public static void open(Player admin, String targetName) {
        Messages msg = AdminAbuse.getInstance().messages();
        // The raw target name is appended after the translated prefix.
        String title = msg.get("player-action.title-prefix") + targetName;
        Inventory inv = Bukkit.createInventory(null, 54, LEGACY.deserialize(title));

        ItemStack filler = createItem(Material.GRAY_STAINED_GLASS_PANE, " ", List.of());
        // Filling all 54 slots first leaves no empty slot; the anchor and buttons replace panes
        // below.
        for (int i = 0; i < 54; i++) inv.setItem(i, filler);

        // Looked up by exact name. A null result means the player is offline, which switches the
        // anchor to the skeleton skull.
        Player target = Bukkit.getPlayerExact(targetName);
        ItemStack anchor;
        if (target != null) {
            String uuid = target.getUniqueId().toString();
            AdminAbuse plugin = AdminAbuse.getInstance();
            int warns = plugin.getWarnManager().getWarnCount(uuid);
            boolean muted = plugin.getMuteManager().isMuted(target.getUniqueId());
            String mutedText = muted
                    ? msg.get("player-action.muted-yes",
                        Map.of("remaining", plugin.getMuteManager().getRemainingFormatted(target.getUniqueId())))
                    : msg.get("player-action.muted-no");

            // Map.of rejects null values and duplicate keys, so each of these nine placeholders
            // needs a distinct name and a non-null string.
            Map<String, String> vars = Map.of(
                    "name", target.getName(),
                    "ping", String.valueOf(target.getPing()),
                    "world", target.getWorld().getName(),
                    "gamemode", target.getGameMode().name(),
                    "pos", formatPos(target),
                    "color", warnColor(warns),
                    "warns", String.valueOf(warns),
                    "muted", mutedText,
                    "first-join", DataManager.formatTimestamp(plugin.getDataManager().getFirstJoin(uuid))
            );

            ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
            skullMeta.setOwningPlayer(target);
            skullMeta.displayName(LEGACY.deserialize(msg.get("player-action.target-info.name", vars)));
            skullMeta.lore(msg.getList("player-action.target-info.lore", vars).stream().map(LEGACY::deserialize).toList());
            skull.setItemMeta(skullMeta);
            anchor = skull;
        } else {
            anchor = createItem(Material.SKELETON_SKULL,
                    msg.get("player-action.offline.name", Map.of("name", targetName)),
                    List.of(msg.get("player-action.offline.lore")));
        }
        // The name is always stored, while the UUID is stored only when the target is online.
        MenuKeys.tagAnchorWithUuid(anchor, MenuKeys.MENU_PLAYER_ACTION, targetName, target != null ? target.getUniqueId().toString() : null);
        inv.setItem(4, anchor);

        // The buttons sit on alternate slots of rows three and four (19–25 and 28–34), with Back
        // in slot 49, the centre of the bottom row.
        inv.setItem(19, button(msg, "player-action.kick", MenuKeys.ACTION_KICK, Material.LEATHER_BOOTS));
        inv.setItem(21, button(msg, "player-action.ban", MenuKeys.ACTION_BAN, Material.IRON_BARS));
        inv.setItem(23, button(msg, "player-action.mute", MenuKeys.ACTION_MUTE, Material.CLOCK));
        inv.setItem(25, button(msg, "player-action.unban-unmute", MenuKeys.ACTION_UNBAN_UNMUTE, Material.TOTEM_OF_UNDYING));
        inv.setItem(28, button(msg, "player-action.warn", MenuKeys.ACTION_WARN, Material.BOOK));
        inv.setItem(30, button(msg, "player-action.warn-history", MenuKeys.ACTION_WARN_HISTORY, Material.BOOKSHELF));
        inv.setItem(32, button(msg, "player-action.clear-warns", MenuKeys.ACTION_CLEAR_WARNS, Material.TNT));
        inv.setItem(34, button(msg, "player-action.troll", MenuKeys.ACTION_OPEN_TROLL, Material.JACK_O_LANTERN));

        inv.setItem(49, button(msg, "player-action.back", MenuKeys.ACTION_BACK, Material.BARRIER));

        admin.openInventory(inv);
    }

    /**
     * Reads its text from keyBase + ".name" and keyBase + ".lore", for example
     * "player-action.kick.name", then tags the item with the action id.
     */
    private static ItemStack button(Messages msg, String keyBase, String actionId, Material material) {
        ItemStack item = createItem(material, msg.get(keyBase + ".name"), msg.getList(keyBase + ".lore"));
        MenuKeys.tagAction(item, actionId);
        return item;
    }

    /**
     * The int cast truncates toward zero rather than flooring, so x = -3.7 prints -3 and 3.7
     * prints 3.
     */
    private static String formatPos(Player p) {
        return (int) p.getLocation().getX() + ", " + (int) p.getLocation().getY() + ", " + (int) p.getLocation().getZ();
    }

    /**
     * Uses the same thresholds as the dashboard: 0, then 1–2, then 3 or more.
     */
    private static String warnColor(int warns) {
        if (warns == 0) return "§a";
        if (warns <= 2) return "§e";
        return "§c";
    }

    /**
     * Lore is left unset when the list is empty, as it is for the filler pane.
     */
    private static ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(LEGACY.deserialize(name));
        if (!lore.isEmpty()) {
            meta.lore(lore.stream().map(LEGACY::deserialize).toList());
        }
        item.setItemMeta(meta);
        return item;
    }
}
