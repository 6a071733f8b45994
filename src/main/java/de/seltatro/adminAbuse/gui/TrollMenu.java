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
        new TrollEntry(Material.POTATO,                MenuKeys.TROLL_POTATO_INVENTORY),
        new TrollEntry(Material.HOPPER,                MenuKeys.TROLL_SHUFFLE_INVENTORY),
        new TrollEntry(Material.FIREWORK_ROCKET,       MenuKeys.TROLL_YEET),
        // Visual effects
        new TrollEntry(Material.PUFFERFISH,            MenuKeys.TROLL_NAUSEA),
        new TrollEntry(Material.INK_SAC,               MenuKeys.TROLL_BLINDNESS),
        new TrollEntry(Material.SOUL_SAND,             MenuKeys.TROLL_SLOWNESS),
        new TrollEntry(Material.SLIME_BALL,            MenuKeys.TROLL_JUMP_BOOST),
        // Teleport
        new TrollEntry(Material.ENDER_PEARL,           MenuKeys.TROLL_RANDOM_TP),
        // Scares
        new TrollEntry(Material.CREEPER_HEAD,          MenuKeys.TROLL_CREEPER_SHOCK),
        new TrollEntry(Material.PAPER,                 MenuKeys.TROLL_FAKE_OP),
        new TrollEntry(Material.PIG_SPAWN_EGG,         MenuKeys.TROLL_MOUNT_PIG),
        // Lightning
        new TrollEntry(Material.LIGHTNING_ROD,         MenuKeys.TROLL_FAKE_LIGHTNING),
        // More effects
        new TrollEntry(Material.FEATHER,               MenuKeys.TROLL_LEVITATION),
        new TrollEntry(Material.RECOVERY_COMPASS,      MenuKeys.TROLL_TP_LOOP),
        new TrollEntry(Material.LEATHER_BOOTS,         MenuKeys.TROLL_BACKWARDS_WALK),
        new TrollEntry(Material.ENDER_EYE,             MenuKeys.TROLL_ENDER_TP),
        new TrollEntry(Material.PACKED_ICE,            MenuKeys.TROLL_ICE_FLOOR),
        // Size
        new TrollEntry(Material.IRON_GOLEM_SPAWN_EGG,  MenuKeys.TROLL_GIANT_SIZE),
        new TrollEntry(Material.RABBIT_FOOT,           MenuKeys.TROLL_MINI_SIZE),
        // Visual
        new TrollEntry(Material.GLOW_INK_SAC,          MenuKeys.TROLL_GLITCH_SCREEN),
        new TrollEntry(Material.SNOWBALL,              MenuKeys.TROLL_SNOW_STORM),
        new TrollEntry(Material.BLACK_CONCRETE,        MenuKeys.TROLL_DARKNESS),
        // Sounds
        new TrollEntry(Material.WITHER_SKELETON_SKULL, MenuKeys.TROLL_WITHER_SOUND),
        new TrollEntry(Material.ENDERMAN_SPAWN_EGG,    MenuKeys.TROLL_ENDERMAN_SCREAM),
        new TrollEntry(Material.GHAST_SPAWN_EGG,       MenuKeys.TROLL_GHAST_SCREAM),
        // Misc
        new TrollEntry(Material.TNT,                   MenuKeys.TROLL_TNT_TICK),
        new TrollEntry(Material.GOLD_BLOCK,            MenuKeys.TROLL_LUCKY_BLOCK),
        new TrollEntry(Material.WRITABLE_BOOK,         MenuKeys.TROLL_PLUS_ONE),
        new TrollEntry(Material.NAME_TAG,              MenuKeys.TROLL_NAMING_CHAOS),
        new TrollEntry(Material.DIRT,                  MenuKeys.TROLL_DIRT_INVENTORY),
        new TrollEntry(Material.EGG,                   MenuKeys.TROLL_EGG_INVENTORY),
        new TrollEntry(Material.ROTTEN_FLESH,          MenuKeys.TROLL_EMPTY_HUNGER),
        new TrollEntry(Material.COOKED_BEEF,           MenuKeys.TROLL_FULL_HUNGER),
        new TrollEntry(Material.RED_BED,               MenuKeys.TROLL_SLEEP_SET),
        new TrollEntry(Material.PRISMARINE_CRYSTALS,   MenuKeys.TROLL_SWIM_LOOP),
        // Mob spawns
        new TrollEntry(Material.CHICKEN_SPAWN_EGG,     MenuKeys.TROLL_CHICKEN_RAIN),
        new TrollEntry(Material.OCELOT_SPAWN_EGG,      MenuKeys.TROLL_CAT_STALKING),
        new TrollEntry(Material.AXOLOTL_BUCKET,        MenuKeys.TROLL_VINDICATOR_JUMPSCARE),
        new TrollEntry(Material.HONEYCOMB,             MenuKeys.TROLL_BEE_ATTACK),
        // UI shocks
        new TrollEntry(Material.OAK_SIGN,              MenuKeys.TROLL_ACTION_BAR_SPAM),
        new TrollEntry(Material.REDSTONE_LAMP,         MenuKeys.TROLL_TITLE_SPAM),
        new TrollEntry(Material.WITHER_ROSE,           MenuKeys.TROLL_FAKE_BOSSBAR),
        // Traps
        new TrollEntry(Material.COBWEB,                MenuKeys.TROLL_COBWEB_CAGE),
        new TrollEntry(Material.WATER_BUCKET,          MenuKeys.TROLL_WATER_COLUMN)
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
