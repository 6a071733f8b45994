/*
 * Tags GUI items with string and integer values in each item's persistent data container, and
 * reads them back. This lets an item record its menu, its button, and the player and page it
 * concerns. Five NamespacedKeys under the plugin's namespace are created lazily on first use:
 * action, menu-type, target-name, target-uuid and page. Each tag method gets the item meta, writes
 * into its container and sets the meta back. Each read method returns null, or 0 for the page,
 * when the item, its meta or the value is absent.
 */
package de.seltatro.adminAbuse.gui;

import de.seltatro.adminAbuse.AdminAbuse;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Has only static members; the private constructor prevents instances.
 */
public final class MenuKeys {

    /**
     * Menu types stored on the slot-4 anchor, or on the bottom row's first slot of the warn
     * history.
     */
    public static final String MENU_ADMIN_DASHBOARD = "admin-dashboard";
    public static final String MENU_PLAYER_ACTION   = "player-action";
    public static final String MENU_TROLL           = "troll";
    /**
     * Shares its string with ACTION_WARN_HISTORY, but the two are stored under different keys
     * (menu type and action), so reading one key never returns the other's tag.
     */
    public static final String MENU_WARN_HISTORY    = "warn-history";

    /**
     * Navigation actions, written under the action key and read back with readAction.
     */
    public static final String ACTION_PREV_PAGE          = "prev-page";
    public static final String ACTION_NEXT_PAGE          = "next-page";
    public static final String ACTION_BACK               = "back";

    /**
     * Written by tagPlayerHead onto each dashboard head, together with the target UUID.
     */
    public static final String ACTION_OPEN_PLAYER_ACTIONS = "open-player-actions";

    /**
     * PlayerActionMenu tags its buttons with these values through tagAction.
     */
    public static final String ACTION_KICK         = "kick";
    public static final String ACTION_BAN          = "ban";
    public static final String ACTION_MUTE         = "mute";
    public static final String ACTION_UNBAN_UNMUTE = "unban-unmute";
    public static final String ACTION_WARN         = "warn";
    public static final String ACTION_WARN_HISTORY = "warn-history";
    public static final String ACTION_CLEAR_WARNS  = "clear-warns";
    public static final String ACTION_OPEN_TROLL   = "open-troll";
    public static final String ACTION_CLEAR_ALL_WARNS = "clear-all-warns";

    /**
     * Troll effect identifiers; every value in this block is distinct from the others.
     */
    public static final String TROLL_POTATO_INVENTORY   = "potato-inventory";
    public static final String TROLL_SHUFFLE_INVENTORY  = "shuffle-inventory";
    public static final String TROLL_YEET               = "yeet";
    public static final String TROLL_NAUSEA             = "nausea";
    public static final String TROLL_BLINDNESS          = "blindness";
    public static final String TROLL_SLOWNESS           = "slowness";
    public static final String TROLL_JUMP_BOOST         = "jump-boost";
    public static final String TROLL_RANDOM_TP          = "random-tp";
    public static final String TROLL_CREEPER_SHOCK      = "creeper-shock";
    public static final String TROLL_FAKE_OP            = "fake-op";
    public static final String TROLL_MOUNT_PIG          = "mount-pig";
    public static final String TROLL_FAKE_LIGHTNING     = "fake-lightning";
    public static final String TROLL_LEVITATION         = "levitation";
    public static final String TROLL_TP_LOOP            = "tp-loop";
    public static final String TROLL_BACKWARDS_WALK     = "backwards-walk";
    public static final String TROLL_ENDER_TP           = "ender-tp";
    public static final String TROLL_ICE_FLOOR          = "ice-floor";
    public static final String TROLL_GIANT_SIZE         = "giant-size";
    public static final String TROLL_MINI_SIZE          = "mini-size";
    public static final String TROLL_GLITCH_SCREEN      = "glitch-screen";
    public static final String TROLL_SNOW_STORM         = "snow-storm";
    public static final String TROLL_DARKNESS           = "darkness";
    public static final String TROLL_WITHER_SOUND       = "wither-sound";
    public static final String TROLL_ENDERMAN_SCREAM    = "enderman-scream";
    public static final String TROLL_GHAST_SCREAM       = "ghast-scream";
    public static final String TROLL_TNT_TICK           = "tnt-tick";
    public static final String TROLL_LUCKY_BLOCK        = "lucky-block";
    public static final String TROLL_PLUS_ONE           = "plus-one";
    public static final String TROLL_NAMING_CHAOS       = "naming-chaos";
    public static final String TROLL_DIRT_INVENTORY     = "dirt-inventory";
    public static final String TROLL_EGG_INVENTORY      = "egg-inventory";
    public static final String TROLL_EMPTY_HUNGER       = "empty-hunger";
    public static final String TROLL_FULL_HUNGER        = "full-hunger";
    public static final String TROLL_SLEEP_SET          = "sleep-set";
    public static final String TROLL_SWIM_LOOP          = "swim-loop";
    public static final String TROLL_CHICKEN_RAIN       = "chicken-rain";
    public static final String TROLL_CAT_STALKING       = "cat-stalking";
    public static final String TROLL_VINDICATOR_JUMPSCARE = "vindicator-jumpscare";
    public static final String TROLL_BEE_ATTACK         = "bee-attack";
    public static final String TROLL_ACTION_BAR_SPAM    = "action-bar-spam";
    public static final String TROLL_TITLE_SPAM         = "title-spam";
    public static final String TROLL_FAKE_BOSSBAR       = "fake-bossbar";
    public static final String TROLL_COBWEB_CAGE        = "cobweb-cage";
    public static final String TROLL_WATER_COLUMN       = "water-column";

    /**
     * Cached keys, which stay null until they are first requested.
     */
    private static NamespacedKey actionKey;
    private static NamespacedKey menuTypeKey;
    private static NamespacedKey targetUuidKey;
    private static NamespacedKey targetNameKey;
    private static NamespacedKey pageKey;

    private MenuKeys() {}

    /**
     * Built on the first call rather than at class load, because NamespacedKey needs the plugin
     * instance and getInstance returns it only after onEnable has set it.
     */
    private static NamespacedKey actionKey() {
        if (actionKey == null) actionKey = new NamespacedKey(AdminAbuse.getInstance(), "action");
        return actionKey;
    }
    private static NamespacedKey menuTypeKey() {
        if (menuTypeKey == null) menuTypeKey = new NamespacedKey(AdminAbuse.getInstance(), "menu-type");
        return menuTypeKey;
    }
    private static NamespacedKey targetUuidKey() {
        if (targetUuidKey == null) targetUuidKey = new NamespacedKey(AdminAbuse.getInstance(), "target-uuid");
        return targetUuidKey;
    }
    private static NamespacedKey targetNameKey() {
        if (targetNameKey == null) targetNameKey = new NamespacedKey(AdminAbuse.getInstance(), "target-name");
        return targetNameKey;
    }
    private static NamespacedKey pageKey() {
        if (pageKey == null) pageKey = new NamespacedKey(AdminAbuse.getInstance(), "page");
        return pageKey;
    }

    /**
     * getItemMeta yields a copy, so the value is written to that copy and then set back. Items
     * whose meta is null are left untagged.
     */
    public static void tagAction(ItemStack item, String actionId) {
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(actionKey(), PersistentDataType.STRING, actionId);
        item.setItemMeta(meta);
    }

    /**
     * Returns null for a null item, an item without meta, or an item never tagged with an action.
     */
    public static String readAction(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        return item.getItemMeta().getPersistentDataContainer()
                .get(actionKey(), PersistentDataType.STRING);
    }

    /**
     * Always stores the menu type and page, and stores the target name only when one is given. The
     * dashboard anchor is tagged with a null name, so readTargetName returns null for it.
     */
    public static void tagAnchor(ItemStack item, String menuType, String targetName, int page) {
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(menuTypeKey(), PersistentDataType.STRING, menuType);
        if (targetName != null) {
            pdc.set(targetNameKey(), PersistentDataType.STRING, targetName);
        }
        pdc.set(pageKey(), PersistentDataType.INTEGER, page);
        item.setItemMeta(meta);
    }

    /**
     * Stores no page, so readPage on such an anchor returns 0. The UUID is skipped when null, as
     * it is for an offline target in PlayerActionMenu.
     */
    public static void tagAnchorWithUuid(ItemStack item, String menuType, String targetName, String targetUuid) {
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(menuTypeKey(), PersistentDataType.STRING, menuType);
        if (targetName != null) pdc.set(targetNameKey(), PersistentDataType.STRING, targetName);
        if (targetUuid != null) pdc.set(targetUuidKey(), PersistentDataType.STRING, targetUuid);
        item.setItemMeta(meta);
    }

    public static String readMenuType(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        return item.getItemMeta().getPersistentDataContainer()
                .get(menuTypeKey(), PersistentDataType.STRING);
    }

    public static String readTargetName(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        return item.getItemMeta().getPersistentDataContainer()
                .get(targetNameKey(), PersistentDataType.STRING);
    }

    public static String readTargetUuid(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        return item.getItemMeta().getPersistentDataContainer()
                .get(targetUuidKey(), PersistentDataType.STRING);
    }

    /**
     * Defaults to 0 when the item, its meta or the page tag is missing, which is the same value as
     * the first page.
     */
    public static int readPage(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return 0;
        Integer page = item.getItemMeta().getPersistentDataContainer()
                .get(pageKey(), PersistentDataType.INTEGER);
        return page == null ? 0 : page;
    }

    /**
     * Writes both the action and the UUID into one container, so a single item identifies both the
     * button and the player.
     */
    public static void tagPlayerHead(ItemStack item, String targetUuid) {
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(actionKey(), PersistentDataType.STRING, ACTION_OPEN_PLAYER_ACTIONS);
        pdc.set(targetUuidKey(), PersistentDataType.STRING, targetUuid);
        item.setItemMeta(meta);
    }
}
