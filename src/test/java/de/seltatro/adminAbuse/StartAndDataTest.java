/*
 * Checks start, stop and stored data. Enabling writes config.yml and players.json, and stopping
 * undoes running trolls. It also covers choosing a language with a per-key fallback to German,
 * keeping the first join across a restart, and starting empty when the data file is broken or
 * missing. Restarts stop the server and start a new one on the same temporary folder, so the files
 * carry over.
 */
package de.seltatro.adminAbuse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartAndDataTest extends StandInTest {

    @Test
    void startWritesConfigAndDataAndStopRestoresTrolls() throws IOException {
        has(all(), "[AdminAbuse] AdminAbuse enabled (language: de).");
        has(read("config.yml"), "language: de");
        // "players" is the first top-level key in players.json.
        assertEquals("players", JsonParser.parseString(read("players.json")).getAsJsonObject().keySet().iterator().next());

        openTrollMenu();
        // Bob gets the potato inventory (slot 10), the ice floor (slot 30) and the pig ride (slot
        // 22) at once, so one stop must undo all three.
        run("give Bob DIAMOND 5", "click Alice 10", "click Alice 30", "click Alice 22");
        has(run("entities", "block 0 64 0"), "Pig", "PACKED_ICE");

        has(run("stop"), "[AdminAbuse] AdminAbuse disabled.");
        String after = run("inv Bob", "entities", "block 0 64 0");
        // Bob's diamonds, the grass under him and the pig-free world are all back without any
        // ticks passing, so disabling undoes the trolls itself.
        has(after, "0: DIAMOND x5", "block 0 64 0: GRASS_BLOCK");
        lacks(after, "POTATO", "Pig");
    }

    @Test
    void languageFileOverridesKeysAndFallsBackToGerman() throws IOException {
        run("stop");
        Files.writeString(data("config.yml"), "language: en\n");
        Files.createDirectories(data("lang"));
        // The English file overrides only players-only, so the no-permission message checked below
        // falls back to the German text.
        Files.writeString(data("lang/en.yml"), "common:\n  players-only: \"Players only.\"\n");
        start();
        has(all(), "(language: en)");
        has(run("cmd console adminabuse"), "[console] Players only.");
        has(run("join Bob", "cmd Bob troll"), "[Bob] Dazu hast du keine Berechtigung.");

        run("stop");
        Files.writeString(data("config.yml"), "language: fr\n");
        start();
        // An unbundled language logs a warning, and German is used for every key.
        has(all(), "Language 'fr' not bundled");
        has(run("cmd console adminabuse"), "[console] Dieser Befehl kann nur von Spielern benutzt werden.");
    }

    @Test
    void joinRecordKeepsFirstJoinAcrossRestart() throws IOException, InterruptedException {
        run("join Alice");
        JsonObject first = alice();
        assertEquals("Alice", first.get("name").getAsString());
        // Waiting briefly makes sure the clock has moved before the second join, so lastSeen must
        // grow while firstJoin stays the same.
        Thread.sleep(5);
        restart();
        run("join Alice");
        JsonObject second = alice();
        assertEquals(first.get("firstJoin"), second.get("firstJoin"));
        assertEquals(true, second.get("lastSeen").getAsLong() > first.get("lastSeen").getAsLong());
    }

    @Test
    void missingOrMalformedDataFileStartsEmpty() throws IOException {
        run("stop");
        // "[1, 2" is not valid JSON; the failure is logged, and the next join writes a fresh file.
        Files.writeString(data("players.json"), "[1, 2");
        start();
        has(all(), "Konnte Spielerdaten nicht laden");
        run("join Alice");
        has(read("players.json"), "\"name\": \"Alice\"");

        run("stop");
        Files.delete(data("players.json"));
        start();
        // A deleted file is recreated with an empty players object.
        has(read("players.json"), "\"players\": {}");
    }

    private JsonObject alice() throws IOException {
        // Takes the first entry under "players", whatever its key is, since Alice is the only
        // player stored.
        JsonObject players = JsonParser.parseString(read("players.json")).getAsJsonObject().getAsJsonObject("players");
        return players.entrySet().iterator().next().getValue().getAsJsonObject();
    }
}
