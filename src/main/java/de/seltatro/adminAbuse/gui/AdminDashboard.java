/*
 * Builds a 54-slot chest view of the online players for an admin. The top and bottom rows are
 * filler panes. Slot 4 holds an info anchor tagged with the menu type and page, slots 45 and 53
 * hold optional prev/next arrows, slot 49 holds a page indicator, and slots 9–44 hold up to 36
 * player heads. Each head shows ping, world, game mode, warn count and mute status taken from the
 * warn and mute managers, and carries a tag with the player's UUID. All text comes from Messages
 * and is turned into components with the section-sign serializer.
 */
package de.seltatro.adminAbuse.gui;

import de.seltatro.adminAbuse.AdminAbuse;
import de.seltatro.adminAbuse.i18n.Messages;

import java.util.ArrayList;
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

public class AdminDashboard {

    /**
     * Equals the four middle rows, slots 9 through 44, that lie between the filler top and bottom
     * rows.
     */
    public static final int PLAYERS_PER_PAGE = 36;

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    public static void open(Player admin, int page) {
        Messages msg = AdminAbuse.getInstance().messages();
        // The online players are snapshotted once, so the page count and the slice below are
        // computed from the same list.
        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());
        // There is at least one page even when nobody is online. For example, 37 players gives
        // ceil(37/36) = 2 pages, and 36 players gives 1.
        int totalPages = Math.max(1, (int) Math.ceil(onlinePlayers.size() / (double) PLAYERS_PER_PAGE));
        // Out-of-range requests are pulled back into range: with 2 pages, page 5 becomes 1 and
        // page -1 becomes 0.
        page = Math.clamp(page, 0, totalPages - 1);

        Map<String, String> pageVars = Map.of(
                "page", String.valueOf(page + 1),
                "total", String.valueOf(totalPages)
        );

        String title = msg.get("dashboard.title") + msg.get("dashboard.page-suffix", pageVars);
        Inventory inv = Bukkit.createInventory(null, 54, LEGACY.deserialize(title));

        // The filler goes in first; slots 4, 45, 49 and 53 are overwritten afterwards.
        ItemStack filler = createItem(Material.GRAY_STAINED_GLASS_PANE, " ", List.of());
        for (int i = 0; i < 9; i++) {
            inv.setItem(i, filler);
            inv.setItem(45 + i, filler);
        }

        Map<String, String> infoVars = Map.of(
                "online", String.valueOf(onlinePlayers.size()),
                "page", String.valueOf(page + 1),
                "total", String.valueOf(totalPages)
        );
        ItemStack anchor = createItem(
                Material.NETHER_STAR,
                msg.get("dashboard.info-name"),
                msg.getList("dashboard.info-lore", infoVars)
        );
        // The dashboard anchor has no target name; storing the zero-based page lets readPage
        // recover it from slot 4.
        MenuKeys.tagAnchor(anchor, MenuKeys.MENU_ADMIN_DASHBOARD, null, page);
        inv.setItem(4, anchor);

        // The lore target is the one-based number of the previous page, which equals the current
        // zero-based index; on index 2 it reads 2.
        if (page > 0) {
            ItemStack prev = createItem(
                    Material.ARROW,
                    msg.get("dashboard.prev-page"),
                    List.of(msg.get("dashboard.prev-page-lore", Map.of("target", String.valueOf(page)))));
            MenuKeys.tagAction(prev, MenuKeys.ACTION_PREV_PAGE);
            inv.setItem(45, prev);
        }
        inv.setItem(49, createItem(
                Material.PAPER,
                msg.get("dashboard.page-indicator", pageVars),
                List.of(msg.get("dashboard.page-indicator-lore", Map.of("online", String.valueOf(onlinePlayers.size()))))));
        // The next arrow shows page + 2, the one-based number of the following page; on index 0 of
        // 2 pages it shows 2.
        if (page < totalPages - 1) {
            ItemStack next = createItem(
                    Material.ARROW,
                    msg.get("dashboard.next-page"),
                    List.of(msg.get("dashboard.next-page-lore", Map.of("target", String.valueOf(page + 2)))));
            MenuKeys.tagAction(next, MenuKeys.ACTION_NEXT_PAGE);
            inv.setItem(53, next);
        }

        // For example, page 1 with 40 players online places indices 36 to 39 into slots 9 to 12.
        int start = page * PLAYERS_PER_PAGE;
        int end = Math.min(start + PLAYERS_PER_PAGE, onlinePlayers.size());
        for (int i = start; i < end; i++) {
            Player target = onlinePlayers.get(i);
            inv.setItem(9 + (i - start), createPlayerHead(target));
        }

        admin.openInventory(inv);
    }

    /**
     * Reads the warn count by UUID string and the mute state by UUID from the managers, then fills
     * the name and lore templates with those values.
     */
    private static ItemStack createPlayerHead(Player target) {
        AdminAbuse plugin = AdminAbuse.getInstance();
        Messages msg = plugin.messages();

        String uuid = target.getUniqueId().toString();
        int warns = plugin.getWarnManager().getWarnCount(uuid);
        boolean muted = plugin.getMuteManager().isMuted(target.getUniqueId());

        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        meta.setOwningPlayer(target);

        String nameDisplay = msg.get("dashboard.player-head.name", Map.of("name", target.getName()));
        // Muted players get an extra suffix appended to the head name.
        if (muted) nameDisplay += msg.get("dashboard.player-head.name-muted-suffix");
        meta.displayName(LEGACY.deserialize(nameDisplay));

        List<String> lore = new ArrayList<>();
        lore.add(msg.get("dashboard.player-head.lore-ping", Map.of("ping", String.valueOf(target.getPing()))));
        lore.add(msg.get("dashboard.player-head.lore-world", Map.of("world", target.getWorld().getName())));
        lore.add(msg.get("dashboard.player-head.lore-gamemode", Map.of("gamemode", target.getGameMode().name())));
        lore.add(msg.get("dashboard.player-head.lore-warns",
                Map.of("color", warnColor(warns), "warns", String.valueOf(warns))));
        if (muted) {
            lore.add(msg.get("dashboard.player-head.lore-muted",
                    Map.of("remaining", plugin.getMuteManager().getRemainingFormatted(target.getUniqueId()))));
        }
        // The empty line separates the status lines from the action hint.
        lore.add("");
        lore.add(msg.get("dashboard.player-head.lore-action"));
        meta.lore(lore.stream().map(LEGACY::deserialize).toList());

        skull.setItemMeta(meta);
        // Tagging happens after setItemMeta because tagPlayerHead re-reads the item's meta. If it
        // ran before, the later setItemMeta would overwrite the tags.
        MenuKeys.tagPlayerHead(skull, uuid);
        return skull;
    }

    /**
     * Maps the warn count to one of three color codes: one for 0, another for 1–2, and a third for
     * 3 or more.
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
