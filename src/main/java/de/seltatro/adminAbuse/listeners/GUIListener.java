/*
 * Handles clicks in the plugin's inventory menus. It recognizes a menu by the menu type stored on
 * an anchor item, cancels the click, reads the action id from the clicked item and hands off to
 * one handler per menu type. Those handlers read the target name and page from the same anchor and
 * reopen menus for navigation. Kick, ban, mute and warn close the menu and register a pending
 * action, which the chat listener completes with the admin's next chat line. Troll actions call
 * TrollManager directly and report through localized troll.<actionId> messages.
 */
package de.seltatro.adminAbuse.listeners;

import de.seltatro.adminAbuse.AdminAbuse;
import de.seltatro.adminAbuse.gui.AdminDashboard;
import de.seltatro.adminAbuse.gui.MenuKeys;
import de.seltatro.adminAbuse.gui.PlayerActionMenu;
import de.seltatro.adminAbuse.gui.TrollMenu;
import de.seltatro.adminAbuse.gui.WarnHistoryGUI;
import de.seltatro.adminAbuse.i18n.Messages;
import de.seltatro.adminAbuse.managers.PendingActionManager;
import de.seltatro.adminAbuse.managers.TrollManager;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Routes clicks in our plugin GUIs (identified by a menu type held in an anchor item) to their actions. */
public class GUIListener implements Listener {

    private final AdminAbuse plugin;

    public GUIListener(AdminAbuse plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players are routed; any other clicking entity is ignored.
        if (!(event.getWhoClicked() instanceof Player admin)) return;

        // Only the top inventory is checked for an anchor, so a click anywhere in the view,
        // including the admin's own inventory below, is treated as a click in the open menu.
        Inventory inv = event.getView().getTopInventory();
        // Slot 4, the middle of the first row, is checked first for the anchor.
        ItemStack anchor = inv.getItem(4);
        String menuType = MenuKeys.readMenuType(anchor);
        // Fall back to the first slot of the bottom row when the anchor slot holds no menu type.
        if (menuType == null) {
            // For a 54-slot menu this reads slot 45. The anchor variable is switched only when
            // that slot holds a menu type, so handlers read the page and target from the item that
            // matched.
            ItemStack alt = inv.getItem(inv.getSize() - 9);
            menuType = MenuKeys.readMenuType(alt);
            if (menuType != null) anchor = alt;
        }
        // Inventories without a recognized anchor keep normal vanilla behavior.
        if (menuType == null) return;

        // Cancelled before the action is read, so clicks on filler items or empty slots in a
        // plugin menu cannot move items either.
        event.setCancelled(true);
        ItemStack clicked = event.getCurrentItem();
        String actionId = MenuKeys.readAction(clicked);
        // Items without an action tag are decorative and do nothing beyond the cancellation.
        if (actionId == null) return;

        // The menu type picks the handler; dashboard clicks also pass the clicked item because
        // player heads carry their own UUID tag.
        switch (menuType) {
            case MenuKeys.MENU_ADMIN_DASHBOARD -> handleDashboard(admin, anchor, actionId, clicked);
            case MenuKeys.MENU_PLAYER_ACTION -> handlePlayerAction(admin, anchor, actionId);
            case MenuKeys.MENU_TROLL -> handleTroll(admin, anchor, actionId);
            case MenuKeys.MENU_WARN_HISTORY -> handleWarnHistory(admin, anchor, actionId);
            default -> { /* unknown menu type */ }
        }
    }

    private void handleDashboard(Player admin, ItemStack anchor, String actionId, ItemStack clicked) {
        // The page number is stored on the anchor, so prev and next are relative to the page being
        // shown; this method does no range check on the new page.
        int currentPage = MenuKeys.readPage(anchor);
        switch (actionId) {
            case MenuKeys.ACTION_PREV_PAGE -> AdminDashboard.open(admin, currentPage - 1);
            case MenuKeys.ACTION_NEXT_PAGE -> AdminDashboard.open(admin, currentPage + 1);
            case MenuKeys.ACTION_OPEN_PLAYER_ACTIONS -> {
                // The target comes from the clicked head, not the anchor; a missing tag or a
                // player who has left since the menu opened makes the click do nothing.
                String uuid = MenuKeys.readTargetUuid(clicked);
                if (uuid == null) return;
                Player target = Bukkit.getPlayer(UUID.fromString(uuid));
                if (target == null) return;
                PlayerActionMenu.open(admin, target.getName());
            }
            default -> { }
        }
    }

    private void handlePlayerAction(Player admin, ItemStack anchor, String actionId) {
        Messages msg = plugin.messages();
        // Every action here needs the target name stored on the anchor; without it the click is
        // ignored.
        String targetName = MenuKeys.readTargetName(anchor);
        if (targetName == null) return;
        switch (actionId) {
            case MenuKeys.ACTION_KICK -> {
                // The four chat-driven actions only arm a pending entry; the action itself happens
                // in the chat listener once the admin types a reason or duration.
                beginPending(admin, targetName, PendingActionManager.ActionType.KICK, "chat-prompt.kick");
            }
            case MenuKeys.ACTION_BAN -> {
                beginPending(admin, targetName, PendingActionManager.ActionType.BAN, "chat-prompt.ban");
            }
            case MenuKeys.ACTION_MUTE -> {
                beginPending(admin, targetName, PendingActionManager.ActionType.MUTE, "chat-prompt.mute");
            }
            case MenuKeys.ACTION_WARN -> {
                beginPending(admin, targetName, PendingActionManager.ActionType.WARN, "chat-prompt.warn");
            }
            case MenuKeys.ACTION_UNBAN_UNMUTE -> {
                // The pardon command runs with the admin's permissions and needs only the name.
                // Unmuting needs a UUID, so it only happens when the target is online. The
                // dashboard then reopens at page 0.
                admin.performCommand("pardon " + targetName);
                Player target = Bukkit.getPlayerExact(targetName);
                if (target != null) plugin.getMuteManager().unmute(target.getUniqueId());
                admin.sendMessage(msg.get("chat-result.unban-unmute", Map.of("name", targetName)));
                AdminDashboard.open(admin, 0);
            }
            case MenuKeys.ACTION_WARN_HISTORY -> {
                // Warn history is keyed by the UUID string taken from the online player, so an
                // offline target gets a notice instead.
                Player target = Bukkit.getPlayerExact(targetName);
                if (target == null) {
                    admin.sendMessage(msg.get("common.player-not-online", Map.of("name", targetName)));
                    return;
                }
                WarnHistoryGUI.open(admin, targetName, target.getUniqueId().toString());
            }
            case MenuKeys.ACTION_CLEAR_WARNS -> {
                // If the target is offline, this click does nothing and sends no message.
                Player target = Bukkit.getPlayerExact(targetName);
                if (target != null) {
                    plugin.getWarnManager().clearWarns(target.getUniqueId().toString());
                    admin.sendMessage(msg.get("chat-result.clear-warns", Map.of("name", targetName)));
                    PlayerActionMenu.open(admin, targetName); // refresh to show 0 warns
                }
            }
            // The troll menu always opens on its first page.
            case MenuKeys.ACTION_OPEN_TROLL -> TrollMenu.open(admin, targetName, 0);
            case MenuKeys.ACTION_BACK -> AdminDashboard.open(admin, 0);
            default -> { /* unknown */ }
        }
    }

    private void handleTroll(Player admin, ItemStack anchor, String actionId) {
        Messages msg = plugin.messages();
        String targetName = MenuKeys.readTargetName(anchor);
        // The page is read before the null check and is only used by the navigation buttons below.
        int currentPage = MenuKeys.readPage(anchor);
        if (targetName == null) return;

        // Navigation/back buttons work even if the target is offline.
        if (MenuKeys.ACTION_BACK.equals(actionId)) {
            PlayerActionMenu.open(admin, targetName);
            return;
        }
        if (MenuKeys.ACTION_PREV_PAGE.equals(actionId)) {
            TrollMenu.open(admin, targetName, currentPage - 1);
            return;
        }
        if (MenuKeys.ACTION_NEXT_PAGE.equals(actionId)) {
            TrollMenu.open(admin, targetName, currentPage + 1);
            return;
        }

        // Troll actions need a live Player; a target who logged off since the menu opened only
        // produces a notice to the admin.
        Player target = Bukkit.getPlayerExact(targetName);
        if (target == null) {
            admin.sendMessage(msg.get("common.player-no-longer-online", Map.of("name", targetName)));
            return;
        }
        applyTroll(admin, target, actionId);
    }

    private void handleWarnHistory(Player admin, ItemStack anchor, String actionId) {
        Messages msg = plugin.messages();
        String targetName = MenuKeys.readTargetName(anchor);
        if (targetName == null) return;
        switch (actionId) {
            // Does the same as the clear-warns button in the action menu, then returns to that
            // menu instead of staying on the now empty history.
            case MenuKeys.ACTION_CLEAR_ALL_WARNS -> {
                Player target = Bukkit.getPlayerExact(targetName);
                if (target != null) {
                    plugin.getWarnManager().clearWarns(target.getUniqueId().toString());
                    admin.sendMessage(msg.get("chat-result.clear-warns", Map.of("name", targetName)));
                    PlayerActionMenu.open(admin, targetName);
                }
            }
            case MenuKeys.ACTION_BACK -> PlayerActionMenu.open(admin, targetName);
            default -> { }
        }
    }

    /** Closes the GUI and arms the chat listener for an admin reason/duration input. */
    private void beginPending(Player admin, String targetName,
                              PendingActionManager.ActionType type, String promptKey) {
        // The menu is closed before the prompt so the admin can type in chat; the prompt is the
        // prompt text, then the cancel hint, then a colon. The pending entry is registered last,
        // keyed by the admin's UUID, which is what the chat listener looks up.
        Messages msg = plugin.messages();
        admin.closeInventory();
        admin.sendMessage(msg.get(promptKey) + msg.get("chat-prompt.cancel-suffix") + ":");
        plugin.getPendingActionManager().setPending(admin.getUniqueId(), targetName, type);
    }

    /** Applies a troll action and reports success/failure to the admin. */
    private void applyTroll(Player admin, Player target, String actionId) {
        TrollManager tm = plugin.getTrollManager();
        // Every troll message gets the target's name as its only placeholder.
        Map<String, String> vars = Map.of("name", target.getName());

        switch (actionId) {
            // ---- tricks that report success or failure ----
            case MenuKeys.TROLL_POTATO_INVENTORY -> reportTrollResult(admin, tm.potatoInventory(target), actionId, vars);
            case MenuKeys.TROLL_SHUFFLE_INVENTORY -> reportTrollResult(admin, tm.shuffleInventory(target), actionId, vars);
            case MenuKeys.TROLL_ICE_FLOOR -> reportTrollResult(admin, tm.iceFloor(target), actionId, vars);
            case MenuKeys.TROLL_LUCKY_BLOCK -> reportTrollResult(admin, tm.luckyBlock(target), actionId, vars);
            case MenuKeys.TROLL_PLUS_ONE -> reportTrollResult(admin, tm.plusOne(target), actionId, vars);
            case MenuKeys.TROLL_NAMING_CHAOS -> reportTrollResult(admin, tm.namingChaos(target), actionId, vars);
            case MenuKeys.TROLL_DIRT_INVENTORY -> reportTrollResult(admin, tm.dirtInventory(target), actionId, vars);
            case MenuKeys.TROLL_EGG_INVENTORY -> reportTrollResult(admin, tm.eggInventory(target), actionId, vars);
            case MenuKeys.TROLL_COBWEB_CAGE -> reportTrollResult(admin, tm.cobwebCage(target), actionId, vars);
            // ---- tricks that always report success ----
            case MenuKeys.TROLL_YEET -> { tm.yeet(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_LEVITATION -> { tm.levitation(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_WATER_COLUMN -> { tm.waterColumn(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_TP_LOOP -> { tm.teleportLoop(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_BACKWARDS_WALK -> { tm.backwardsWalk(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_ENDER_TP -> { tm.enderTeleport(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_RANDOM_TP -> { tm.randomTeleport(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_FAKE_LIGHTNING -> { tm.fakeLightning(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_NAUSEA -> { tm.nausea(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_BLINDNESS -> { tm.blindness(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_SLOWNESS -> { tm.slowness(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_JUMP_BOOST -> { tm.jumpBoost(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_CREEPER_SHOCK -> { tm.creeperShock(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_FAKE_OP -> { tm.fakeOp(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_MOUNT_PIG -> { tm.mountPig(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_GIANT_SIZE -> { tm.giantSize(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_MINI_SIZE -> { tm.miniSize(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_GLITCH_SCREEN -> { tm.glitchScreen(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_SNOW_STORM -> { tm.snowStorm(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_DARKNESS -> { tm.darkness(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_WITHER_SOUND -> { tm.witherSound(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_ENDERMAN_SCREAM -> { tm.endermanScream(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_GHAST_SCREAM -> { tm.ghastScream(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_TNT_TICK -> { tm.tntTick(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_EMPTY_HUNGER -> { tm.emptyHunger(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_FULL_HUNGER -> { tm.fullHunger(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_SLEEP_SET -> { tm.sleepSet(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_SWIM_LOOP -> { tm.swimLoop(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_CHICKEN_RAIN -> { tm.chickenRain(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_CAT_STALKING -> { tm.catStalking(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_VINDICATOR_JUMPSCARE -> { tm.vindicatorJumpscare(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_BEE_ATTACK -> { tm.beeAttack(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_ACTION_BAR_SPAM -> { tm.actionBarSpam(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_TITLE_SPAM -> { tm.titleSpam(target); sendSuccess(admin, actionId, vars); }
            case MenuKeys.TROLL_FAKE_BOSSBAR -> { tm.fakeBossBar(target); sendSuccess(admin, actionId, vars); }
            // An action id without a case sends no message at all.
            default -> { /* unknown action id */ }
        }
    }

    /** Reports the success or failure of a troll that may not be applicable. */
    private void reportTrollResult(Player admin, boolean ok, String actionId, Map<String, String> vars) {
        Messages msg = plugin.messages();
        // The key is built from the action id, so an id of abc reads troll.abc.success or
        // troll.abc.failure; ids routed here use both keys, the others only the success key.
        if (ok) admin.sendMessage(msg.get("troll." + actionId + ".success", vars));
        else admin.sendMessage(msg.get("troll." + actionId + ".failure", vars));
    }

    /** Sends the localized {@code troll.<actionId>.success} line to the admin. */
    private void sendSuccess(Player admin, String actionId, Map<String, String> vars) {
        // Uses the same key scheme as the success branch of reportTrollResult, for tricks that
        // have no failure path.
        admin.sendMessage(plugin.messages().get("troll." + actionId + ".success", vars));
    }

}
