/*
 * Drives the plugin through console lines to check the admin dashboard. It covers who may open it,
 * what each player head shows, how players spill onto further pages, how the dashboard and troll
 * menu clamp an out-of-range page, and how the warn count is coloured. Each test starts from a
 * fresh server, and the printed output is matched with has and lacks.
 */
package de.seltatro.adminAbuse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.seltatro.adminAbuse.gui.AdminDashboard;
import de.seltatro.adminAbuse.gui.TrollMenu;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class DashboardTest extends StandInTest {

    @Test
    void dashboardListsOnlinePlayersForAdminsOnly() {
        // Alice gets only the adminabuse.use permission and no operator status, which is enough to
        // open the dashboard.
        run("join Alice", "perm Alice adminabuse.use", "join Bob");
        // Heads start at slot 9, so Bob, the second player online, sits in slot 10 with his ping,
        // world, game mode and warn count in the lore.
        String menu = run("cmd Alice adminabuse", "show Alice");
        has(menu, "[Alice] opened menu: Admin-Übersicht (1/1)",
                "10: PLAYER_HEAD x1 \"Bob\" | Ping: 0 ms | Welt: world | Spielmodus: SURVIVAL | Verwarnungen: 0 |  | Klicken");
        // A player without the permission and the console are refused with two different messages.
        has(run("cmd Bob adminabuse"), "[Bob] Dazu hast du keine Berechtigung.");
        has(run("cmd console adminabuse"), "[console] Dieser Befehl kann nur von Spielern benutzt werden.");

        // Slot 10 opens Bob's action menu, slot 23 there is mute, and the chat line "5m" becomes
        // the duration; reopening the dashboard then marks Bob as muted with the time left.
        run("click Alice 10", "click Alice 23", "chat Alice 5m", "cmd Alice adminabuse");
        has(run("show Alice"), "\"Bob (gemutet)\"", "Gemutet, noch ");
    }

    @Test
    void morePlayersThanFitGiveFurtherPages() {
        run("join Admin", "op Admin");
        for (int i = 1; i <= 36; i++) run("join P" + i);
        has(run("cmd Admin adminabuse", "show Admin"), "(1/2)", "53: ARROW x1 \"Nächste Seite\" | Zu Seite 2");
        String second = run("click Admin 53", "show Admin");
        has(second, "(2/2)", "9: PLAYER_HEAD x1 \"P36\"", "45: ARROW x1 \"Vorherige Seite\" | Zu Seite 1");
        lacks(second, "10: PLAYER_HEAD");
        // Going back with slot 45 shows Admin, who joined first, in slot 9 again.
        has(run("click Admin 45", "show Admin"), "(1/2)", "9: PLAYER_HEAD x1 \"Admin\"");
    }

    @Test
    void headOpensPlayerMenuWithInfoAndNineButtons() {
        String menu = openBobsMenu() + run("show Alice");
        has(menu, "opened menu: Aktionen: Bob", "4: PLAYER_HEAD x1 \"Bob\" | Ping: 0 ms | Welt: world | Spielmodus: SURVIVAL"
                + " | Position: 0, 65, 0 | Verwarnungen: 0 | Gemutet: nein | Erster Beitritt: ",
                "19: LEATHER_BOOTS x1 \"Kicken\"", "21: IRON_BARS x1 \"Bannen\"", "23: CLOCK x1 \"Muten\"",
                "25: TOTEM_OF_UNDYING x1 \"Entbannen / Entmuten\"", "28: BOOK x1 \"Verwarnen\"",
                "30: BOOKSHELF x1 \"Verwarnungsverlauf\"", "32: TNT x1 \"Verwarnungen löschen\"",
                "34: JACK_O_LANTERN x1 \"Trollen\"", "49: BARRIER x1 \"Zurück\"");
        lacks(menu, "Erster Beitritt: unbekannt");
        has(run("click Alice 49"), "opened menu: Admin-Übersicht");
    }

    @Test
    void pagesAreClampedIntoRange() {
        run("join Alice", "op Alice", "join Bob");
        Player alice = Bukkit.getPlayerExact("Alice");
        // These calls bypass the click handlers, so the clamping is done by open itself: 5 becomes
        // 1 of 1, 99 becomes the last troll page (2), and -1 becomes page 1.
        AdminDashboard.open(alice, 5);
        has(run("show Alice"), "Admin-Übersicht (1/1)");
        TrollMenu.open(alice, "Bob", 99);
        has(run("show Alice"), "Trollen: Bob (2/2)");
        TrollMenu.open(alice, "Bob", -1);
        has(run("show Alice"), "Trollen: Bob (1/2)");
    }

    @Test
    void warnCountColourFollowsThresholds() {
        openBobsMenu();
        // The legacy colour codes are §a (green) for 0 warns, §e (yellow) for 1 and 2, and §c
        // (red) for 3.
        String[] colours = {"§a0", "§e1", "§e2", "§c3"};
        for (int warns = 0; warns < colours.length; warns++) {
            // From the second round on, each round adds one warn through slot 28 with the reason
            // "spam" and reopens Bob's menu, so round n expects n warns.
            if (warns > 0) run("click Alice 28", "chat Alice spam", "cmd Alice adminabuse", "click Alice 10");
            // The same count is checked in slot 4 of the action menu and, after Back (slot 49), in
            // Bob's head in slot 10 of the dashboard.
            assertEquals(true, lore(4).contains("Verwarnungen: " + colours[warns]), lore(4));
            run("click Alice 49");
            assertEquals(true, lore(10).contains("Verwarnungen: " + colours[warns]), lore(10));
            run("click Alice 10");
        }
    }

    /** The lore of a slot of Alice's menu, with its colour codes. */
    private static String lore(int slot) {
        // The menu is read from the top inventory of Alice's open view, and each lore line is
        // serialised with § codes; this fails with an exception if the slot is empty.
        return Bukkit.getPlayerExact("Alice").getOpenInventory().getTopInventory().getItem(slot).getItemMeta().lore()
                .stream().map(LegacyComponentSerializer.legacySection()::serialize).toList().toString();
    }
}
