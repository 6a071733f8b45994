/*
 * Checks the moderation buttons in Bob's action menu: kick, ban, mute, unban and unmute, warn,
 * warn history and clearing warns. Each of these either acts at once or asks the admin for one
 * chat line, which the plugin consumes instead of broadcasting it. Results are read from the
 * printed output and from players.json. The last test calls MuteManager's duration parser and
 * formatter directly.
 */
package de.seltatro.adminAbuse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.seltatro.adminAbuse.managers.MuteManager;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ModerationTest extends StandInTest {

    @Test
    void kickTakesOneChatLineAsReasonOrCancels() {
        openBobsMenu();
        // Kick closes the menu and asks for a reason; "abbrechen" cancels, and the line after that
        // is ordinary chat that Bob sees.
        has(run("click Alice 19"), "[Alice] menu closed", "[Alice] Gib den Grund für den Kick ein (oder abbrechen):");
        has(run("chat Alice abbrechen"), "[Alice] Aktion abgebrochen.");
        has(run("chat Alice hello"), "[Bob] <Alice> hello");

        // Cancelling ended the prompt, so it has to be opened again from the dashboard.
        run("cmd Alice adminabuse", "click Alice 10", "click Alice 19");
        String kick = run("chat Alice griefing");
        has(kick, "[Bob] kicked: Du wurdest vom Server gekickt.", "[Bob] Grund: griefing", "Bob left the game",
                "[Alice] Bob wurde gekickt. Grund: griefing");
        // The reason line is taken as input, so it never appears as chat.
        lacks(kick, "<Alice> griefing");
    }

    @Test
    void banRunsServerBanAndKicksWithBanScreen() {
        openBobsMenu();
        has(run("click Alice 21"), "Gib den Grund für den Bann ein");
        // The ban goes through the server's own ban, which prints "Banned Bob" to Alice, and then
        // kicks Bob, so his later join is refused.
        has(run("chat Alice cheating"), "[Alice] Banned Bob: cheating", "[Bob] kicked: Du wurdest vom Server gebannt.",
                "[Alice] Bob wurde gebannt. Grund: cheating");
        has(run("join Bob"), "Bob cannot join: banned");
    }

    @Test
    void muteBlocksChatUntilItEnds() throws InterruptedException {
        openBobsMenu();
        run("click Alice 23");
        // An unparsable duration ends the prompt as well: the next line, "free", reaches Bob as
        // normal chat.
        has(run("chat Alice soon"), "[Alice] Ungültige Dauer.");
        has(run("chat Alice free"), "[Bob] <Alice> free");

        run("cmd Alice adminabuse", "click Alice 10", "click Alice 23");
        has(run("chat Alice 2s"), "[Bob] Du wurdest für 2s gemutet.", "[Alice] Bob wurde für 2s gemutet.");
        String blocked = run("chat Bob hi");
        has(blocked, "[Bob] Du bist noch ");
        lacks(blocked, "<Bob> hi");
        // The test waits in real time rather than with "tick", so the mute's end is measured by
        // the clock, not by server ticks.
        Thread.sleep(2100);
        has(run("chat Bob hi"), "[Alice] <Bob> hi");
    }

    @Test
    void unbanUnmuteLiftsBothAndReopensDashboard() {
        openBobsMenu();
        // Bob is both muted for an hour and banned from the console before slot 25 is clicked.
        run("click Alice 23", "chat Alice 1h", "cmd console ban Bob", "cmd Alice adminabuse", "click Alice 10");
        has(run("click Alice 25"), "[Alice] Unbanned Bob", "[Alice] Bob wurde entbannt und entmutet.",
                "[Alice] opened menu: Admin-Übersicht");
        has(run("chat Bob back"), "[Alice] <Bob> back");
        // After the unban, Bob can join again.
        has(run("quit Bob", "join Bob"), "Bob joined the game");
    }

    @Test
    void warnIsStoredAndToldWithItsTotal() throws IOException {
        openBobsMenu();
        has(run("click Alice 28"), "Gib den Grund für die Verwarnung ein");
        has(run("chat Alice spam"), "[Bob] Verwarnung!", "[Bob] Grund: spam", "[Bob] Von: Alice",
                "[Bob] Verwarnungen insgesamt: 1", "[Alice] Bob wurde verwarnt. Grund: spam");
        // Each warn is stored in players.json with its reason, the name of the admin who gave it
        // and a timestamp.
        has(read("players.json"), "\"reason\": \"spam\"", "\"by\": \"Alice\"", "\"timestamp\"");
        has(run("cmd Alice adminabuse", "show Alice"), "\"Bob\" | Ping: 0 ms | Welt: world | Spielmodus: SURVIVAL | Verwarnungen: 1");
    }

    @Test
    void warnHistoryShowsEntriesClearsAndGoesBack() {
        openBobsMenu();
        // Each warn prompt closes the menu, so the dashboard and Bob's menu are reopened before
        // the second warn.
        run("click Alice 28", "chat Alice spam", "cmd Alice adminabuse", "click Alice 10",
                "click Alice 28", "chat Alice flood", "cmd Alice adminabuse", "click Alice 10");
        String history = run("click Alice 30", "show Alice");
        // Entries are numbered from #1 in slots 0 and 1; with entries present, "clear all" is in
        // slot 13 and Back in slot 17.
        has(history, "Verwarnungen: Bob", "0: PAPER x1 \"Verwarnung #1\" | Grund: spam | Von: Alice | Datum: ",
                "1: PAPER x1 \"Verwarnung #2\" | Grund: flood", "13: TNT x1 \"Alle löschen\"", "17: BARRIER x1 \"Zurück\"");
        // Clicking an entry is only cancelled and does nothing else.
        has(run("click Alice 0"), "cancelled");
        has(run("click Alice 17"), "opened menu: Aktionen: Bob");
        run("click Alice 30");
        // "Clear all" returns to Bob's action menu, which already shows 0 warns.
        has(run("click Alice 13", "show Alice"), "[Alice] Alle Verwarnungen von Bob wurden gelöscht.",
                "opened menu: Aktionen: Bob", "Verwarnungen: 0");

        String empty = run("click Alice 30", "show Alice");
        // With no warns, a placeholder fills slot 13 and Back moves to slot 26.
        has(empty, "13: LIME_DYE x1 \"Keine Verwarnungen\" | Dieser Spieler wurde nie verwarnt.", "26: BARRIER x1 \"Zurück\"");
        has(run("click Alice 13"), "click on slot 13 by Alice: cancelled");
        has(run("click Alice 26"), "opened menu: Aktionen: Bob");
    }

    @Test
    void clearWarnsButtonResetsCount() {
        openBobsMenu();
        run("click Alice 28", "chat Alice spam", "cmd Alice adminabuse", "click Alice 10");
        has(run("show Alice"), "Verwarnungen: 1");
        // Slot 32 clears the warns straight from the action menu, and the menu is redrawn with the
        // new count.
        has(run("click Alice 32", "show Alice"), "[Alice] Alle Verwarnungen von Bob wurden gelöscht.", "Verwarnungen: 0");
    }

    @Test
    void durationsParseAndFormat() {
        // A number followed by s, m or h is scaled to seconds: 5m is 5 × 60 = 300, and 2h is 2 ×
        // 3600 = 7200.
        assertEquals(30, MuteManager.parseDuration("30s"));
        assertEquals(300, MuteManager.parseDuration("5m"));
        assertEquals(7200, MuteManager.parseDuration("2h"));
        // A missing unit ("5") or a non-numeric amount ("xm") both give -1.
        assertEquals(-1, MuteManager.parseDuration("5"));
        assertEquals(-1, MuteManager.parseDuration("xm"));
        // Formatting keeps the two largest units: 125 is 2 × 60 + 5, giving "2m 5s", and 3725 is
        // 3600 + 120 + 5, giving "1h 2m" with the 5 seconds dropped.
        assertEquals("59s", MuteManager.formatDuration(59));
        assertEquals("2m 5s", MuteManager.formatDuration(125));
        assertEquals("1h 2m", MuteManager.formatDuration(3725));
    }
}
