/*
 * Builds a paged 54-slot chest menu that lists troll actions an admin can use on a named player,
 * then opens it for that admin. open() fills every slot with purple glass and puts a head for the
 * target in slot 4. It then lays up to 28 entries from the fixed TROLLS list into the inner 7x4
 * grid and adds prev, page-indicator, back and next controls in the bottom row. All display text
 * comes from Messages and is parsed as legacy section-sign formatting. Clickable items are tagged
 * through MenuKeys with an action id, and the head records the menu type, target name and page.
 */
package de.seltatro.adminAbuse.gui;

import de.seltatro.adminAbuse.AdminAbuse;
import de.seltatro.adminAbuse.i18n.Messages;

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

public class TrollMenu {

    /**
     * Pairs the icon shown in the menu with an action id. The id is the tag written onto the item
     * and also the middle part of the message keys troll.<id>.name and troll.<id>.lore.
     */
    public record TrollEntry(Material material, String actionId) {}

    /**
     * Must equal CONTENT_SLOTS.length, because open() indexes that array with offsets from 0 to
     * TROLLS_PER_PAGE - 1.
     */
    public static final int TROLLS_PER_PAGE = 28;
    /**
     * Parses text that uses the section-sign colour codes found in the message files.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    /**
     * Inner 7x4 content slots, leaving a 1-slot purple border on all sides of the 54-slot chest.
     * Slot 4 (top-center) holds the target anchor; slots 45/47/49/53 hold nav/back buttons.
     */
    private static final int[] CONTENT_SLOTS = {
        10, 11, 12, 13, 14, 15, 16,
        19, 20, 21, 22, 23, 24, 25,
        28, 29, 30, 31, 32, 33, 34,
        37, 38, 39, 40, 41, 42, 43
    };

    /**
     * Order here is display order: entry i lands on page i / 28 at CONTENT_SLOTS[i % 28]. With the
     * 44 entries listed, page 0 shows entries 0 to 27 and page 1 shows 28 to 43, so the last 12
     * grid slots of page 1 stay glass.
     */
    private static final List<TrollEntry> TROLLS = List.of(
        // Inventory
        new TrollEntry(Material.POTATO,                "potato-inventory"),
        new TrollEntry(Material.HOPPER,                "shuffle-inventory"),
        new TrollEntry(Material.FIREWORK_ROCKET,       "yeet"),
        // Visual effects
        new TrollEntry(Material.PUFFERFISH,            "nausea"),
        new TrollEntry(Material.INK_SAC,               "blindness"),
        new TrollEntry(Material.SOUL_SAND,             "slowness"),
        new TrollEntry(Material.SLIME_BALL,            "jump-boost"),
        // Teleport
        new TrollEntry(Material.ENDER_PEARL,           "random-tp"),
        // Scares
        new TrollEntry(Material.CREEPER_HEAD,          "creeper-shock"),
        new TrollEntry(Material.PAPER,                 "fake-op"),
        new TrollEntry(Material.PIG_SPAWN_EGG,         "mount-pig"),
        // Lightning
        new TrollEntry(Material.LIGHTNING_ROD,         "fake-lightning"),
        // More effects
        new TrollEntry(Material.FEATHER,               "levitation"),
        new TrollEntry(Material.RECOVERY_COMPASS,      "tp-loop"),
        new TrollEntry(Material.LEATHER_BOOTS,         "backwards-walk"),
        new TrollEntry(Material.ENDER_EYE,             "ender-tp"),
        new TrollEntry(Material.PACKED_ICE,            "ice-floor"),
        // Size
        new TrollEntry(Material.IRON_GOLEM_SPAWN_EGG,  "giant-size"),
        new TrollEntry(Material.RABBIT_FOOT,           "mini-size"),
        // Visual
        new TrollEntry(Material.GLOW_INK_SAC,          "glitch-screen"),
        new TrollEntry(Material.SNOWBALL,              "snow-storm"),
        new TrollEntry(Material.BLACK_CONCRETE,        "darkness"),
        // Sounds
        new TrollEntry(Material.WITHER_SKELETON_SKULL, "wither-sound"),
        new TrollEntry(Material.ENDERMAN_SPAWN_EGG,    "enderman-scream"),
        new TrollEntry(Material.GHAST_SPAWN_EGG,       "ghast-scream"),
        // Misc
        new TrollEntry(Material.TNT,                   "tnt-tick"),
        new TrollEntry(Material.GOLD_BLOCK,            "lucky-block"),
        new TrollEntry(Material.WRITABLE_BOOK,         "plus-one"),
        new TrollEntry(Material.NAME_TAG,              "naming-chaos"),
        new TrollEntry(Material.DIRT,                  "dirt-inventory"),
        new TrollEntry(Material.EGG,                   "egg-inventory"),
        new TrollEntry(Material.ROTTEN_FLESH,          "empty-hunger"),
        new TrollEntry(Material.COOKED_BEEF,           "full-hunger"),
        new TrollEntry(Material.RED_BED,               "sleep-set"),
        new TrollEntry(Material.PRISMARINE_CRYSTALS,   "swim-loop"),
        // Mob spawns
        new TrollEntry(Material.CHICKEN_SPAWN_EGG,     "chicken-rain"),
        new TrollEntry(Material.OCELOT_SPAWN_EGG,      "cat-stalking"),
        new TrollEntry(Material.AXOLOTL_BUCKET,        "vindicator-jumpscare"),
        new TrollEntry(Material.HONEYCOMB,             "bee-attack"),
        // UI shocks
        new TrollEntry(Material.OAK_SIGN,              "action-bar-spam"),
        new TrollEntry(Material.REDSTONE_LAMP,         "title-spam"),
        new TrollEntry(Material.WITHER_ROSE,           "fake-bossbar"),
        // Traps
        new TrollEntry(Material.COBWEB,                "cobweb-cage"),
        new TrollEntry(Material.WATER_BUCKET,          "water-column")
    );

    public static int trollCount() { return TROLLS.size(); }

    /**
     * Builds and opens the menu for the given page. The page is clamped rather than rejected, so
     * -1 opens the first page and 99 opens the last. targetName does not have to belong to an
     * online player.
     */
    public static void open(Player admin, String targetName, int page) {
        Messages msg = AdminAbuse.getInstance().messages();

        // Ceiling division with a floor of one page, so even an empty list gives a single valid
        // page. With 44 entries this is ceil(44 / 28) = 2 pages.
        int totalPages = Math.max(1, (int) Math.ceil((double) TROLLS.size() / TROLLS_PER_PAGE));
        page = Math.clamp(page, 0, totalPages - 1);

        String title = msg.get("troll-menu.title-prefix") + targetName;
        // The page suffix is added only when there is more than one page. Page index 1 of 2 is
        // shown as page 2 of total 2.
        if (totalPages > 1) {
            title += msg.get("troll-menu.page-suffix",
                Map.of("page", String.valueOf(page + 1), "total", String.valueOf(totalPages)));
        }
        // A null holder means no InventoryHolder is attached to this inventory.
        Inventory inv = Bukkit.createInventory(null, 54, LEGACY.deserialize(title));

        ItemStack filler = createItem(Material.PURPLE_STAINED_GLASS_PANE, " ", List.of());
        // Glass goes into all 54 slots first, so any slot not overwritten below stays border,
        // including unused grid slots on the last page.
        for (int i = 0; i < 54; i++) inv.setItem(i, filler);

        // Slot 4: target anchor (Player Head with texture for online, fallback otherwise)
        Player target = Bukkit.getPlayerExact(targetName);
        ItemStack anchor;
        // getPlayerExact finds only an online player with exactly this name. Offline targets
        // therefore get a skeleton skull with a one-line offline lore instead of a textured head.
        if (target != null) {
            anchor = new ItemStack(Material.PLAYER_HEAD);
            // The cast holds because the meta of a PLAYER_HEAD stack is SkullMeta.
            SkullMeta skullMeta = (SkullMeta) anchor.getItemMeta();
            skullMeta.setOwningPlayer(target);
            skullMeta.displayName(LEGACY.deserialize(
                msg.get("troll-menu.target.name", Map.of("name", target.getName()))));
            skullMeta.lore(msg.getList("troll-menu.target.lore").stream()
                .map(LEGACY::deserialize).toList());
            // getItemMeta returns a copy, so it must be written back for the owner, name and lore
            // to take effect.
            anchor.setItemMeta(skullMeta);
        } else {
            anchor = createItem(Material.SKELETON_SKULL,
                msg.get("troll-menu.offline.name", Map.of("name", targetName)),
                List.of(msg.get("troll-menu.offline.lore")));
        }
        // Tags the head with the menu type, target name and page index, so the current menu state
        // travels with the inventory.
        MenuKeys.tagAnchor(anchor, MenuKeys.MENU_TROLL, targetName, page);
        inv.setItem(4, anchor);

        // Slots 10..43: 28 troll-action items per page
        int start = page * TROLLS_PER_PAGE;
        // start is page * 28, for example 28 on page 1. end is capped at the list size, so the
        // last page stops at 44 instead of 56, and i - start always stays below 28.
        int end   = Math.min(start + TROLLS_PER_PAGE, TROLLS.size());
        for (int i = start; i < end; i++) {
            TrollEntry t = TROLLS.get(i);
            // Lore comes from getList, so a missing key gives a one-line lore holding the key
            // itself.
            String name = msg.get("troll." + t.actionId() + ".name");
            List<String> lore = msg.getList("troll." + t.actionId() + ".lore");
            ItemStack item = createItem(t.material(), name, lore);
            MenuKeys.tagAction(item, t.actionId());
            inv.setItem(CONTENT_SLOTS[i - start], item);
        }

        // Slot 45: prev page (only when page > 0)
        if (page > 0) {
            // The prev lore shows the 1-based number of the previous page, which equals the
            // current 0-based index: from index 1 it says page 1.
            ItemStack prev = createItem(Material.ARROW,
                msg.get("troll-menu.prev-page"),
                List.of(msg.get("troll-menu.prev-page-lore",
                    Map.of("target", String.valueOf(page)))));
            MenuKeys.tagAction(prev, MenuKeys.ACTION_PREV_PAGE);
            inv.setItem(45, prev);
        }

        // Slot 47: page indicator (decorative)
        if (totalPages > 1) {
            // The indicator gets no action tag, so it is only a label. Its lore reports the total
            // number of actions.
            inv.setItem(47, createItem(Material.PAPER,
                msg.get("troll-menu.page-indicator",
                    Map.of("page", String.valueOf(page + 1), "total", String.valueOf(totalPages))),
                List.of(msg.get("troll-menu.page-indicator-lore",
                    Map.of("count", String.valueOf(TROLLS.size()))))));
        }

        // Slot 49: back button
        ItemStack back = createItem(Material.BARRIER,
            msg.get("troll-menu.back.name"),
            List.of(msg.get("troll-menu.back.lore")));
        MenuKeys.tagAction(back, MenuKeys.ACTION_BACK);
        inv.setItem(49, back);

        // Slot 53: next page (only when page < last)
        if (page < totalPages - 1) {
            // The next lore shows page + 2, the 1-based number of the following page: from index 0
            // it says page 2.
            ItemStack next = createItem(Material.ARROW,
                msg.get("troll-menu.next-page"),
                List.of(msg.get("troll-menu.next-page-lore",
                    Map.of("target", String.valueOf(page + 2)))));
            MenuKeys.tagAction(next, MenuKeys.ACTION_NEXT_PAGE);
            inv.setItem(53, next);
        }

        admin.openInventory(inv);
    }

    /**
     * Builds an item with a parsed display name. Lore is set only when the list is non-empty, so
     * the glass filler, built with an empty list, has no lore lines.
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
