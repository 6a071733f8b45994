/*
 * Checks the /troll command and its menu. The command checks its argument, the sender's permission
 * and whether the target is online, and it finds names regardless of case. The menu has two pages
 * with next, back and previous buttons, can also be reached from slot 34 of the action menu, and
 * refuses trolls once the target has left.
 */
package de.seltatro.adminAbuse;

import org.junit.jupiter.api.Test;

class TrollMenuTest extends StandInTest {

    @Test
    void trollCommandChecksPermissionNameAndTarget() {
        // adminabuse.troll allows /troll but not the dashboard.
        run("join Alice", "perm Alice adminabuse.troll", "join Bob");
        has(run("cmd Alice troll"), "[Alice] Benutzung: /troll <Spieler>");
        has(run("cmd Alice troll Nobody"), "[Alice] Der Spieler Nobody ist nicht online.");
        has(run("cmd Bob troll Alice"), "[Bob] Dazu hast du keine Berechtigung.");
        // The lower-case "bob" still finds Bob.
        has(run("cmd Alice troll bob"), "[Alice] opened menu: Trollen: Bob (1/2)");
        has(run("cmd Alice adminabuse"), "[Alice] Dazu hast du keine Berechtigung.");

        run("op Alice", "cmd Alice adminabuse", "click Alice 10");
        has(run("click Alice 34"), "[Alice] opened menu: Trollen: Bob (1/2)");
    }

    @Test
    void trollMenuPagesBackAndOfflineTarget() {
        String first = openTrollMenu() + run("show Alice");
        // Page 1 has 44 trolls listed and no previous arrow; slot 47 shows the page and the total.
        has(first, "4: PLAYER_HEAD x1 \"Bob\" | Wähle einen Troll.", "10: POTATO x1 \"Kartoffel-Inventar\"",
                "43: WRITABLE_BOOK x1 \"Plus Eins\"", "47: PAPER x1 \"Seite 1/2\" | 44 Trolls verfügbar",
                "49: BARRIER x1 \"Zurück\"", "53: ARROW x1 \"Nächste Seite\" | Zu Seite 2");
        lacks(first, "45: ARROW");
        String second = run("click Alice 53", "show Alice");
        has(second, "Trollen: Bob (2/2)", "10: NAME_TAG x1 \"Namens-Chaos\"", "29: WATER_BUCKET x1 \"Wassersäule\"",
                "45: ARROW x1 \"Vorherige Seite\" | Zu Seite 1");
        // Page 2 ends at slot 29, and the last page has no next arrow.
        lacks(second, "53: ARROW", "30: ");
        has(run("click Alice 45"), "opened menu: Trollen: Bob (1/2)");
        has(run("click Alice 49"), "opened menu: Aktionen: Bob");

        run("click Alice 34", "quit Bob");
        // Slot 12 (the flying troll) is refused once Bob has quit, and no velocity is sent; the
        // menu still turns pages afterwards.
        String offline = run("click Alice 12");
        has(offline, "[Alice] Der Spieler Bob ist nicht mehr online.");
        lacks(offline, "velocity");
        has(run("click Alice 53"), "opened menu: Trollen: Bob (2/2)");
    }
}
