package de.seltatro.adminAbuse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs the plugin, built into target/classes, in the server stand-in and collects what it prints. */
abstract class StandInTest {
    @TempDir
    Path dir;
    private ByteArrayOutputStream out;
    private StandInServer server;

    @BeforeEach
    void start() throws IOException {
        out = new ByteArrayOutputStream();
        server = new StandInServer(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        server.load(new File("target/classes"));
        server.enable();
    }

    /** Every key a job reads is in the bundled language file. */
    @AfterEach
    void noMissingTranslation() { lacks(all(), "Missing translation"); }

    /** Stops the server and starts a new one on the same folder. */
    void restart() throws IOException {
        run("stop");
        start();
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        int from = out.toString(StandardCharsets.UTF_8).length();
        for (String line : lines) server.run(line);
        return out.toString(StandardCharsets.UTF_8).substring(from);
    }

    String all() { return out.toString(StandardCharsets.UTF_8); }

    Path data(String file) { return dir.resolve("plugins/AdminAbuse/" + file); }

    String read(String file) throws IOException { return Files.readString(data(file)); }

    /** Alice, an operator, and Bob are online; Alice sees Bob's action menu. */
    String openBobsMenu() {
        return run("join Alice", "op Alice", "join Bob", "cmd Alice adminabuse", "click Alice 10");
    }

    /** Alice, an operator, and Bob are online; Alice sees the troll menu for Bob. */
    String openTrollMenu() { return run("join Alice", "op Alice", "join Bob", "cmd Alice troll Bob"); }

    static void has(String text, String... parts) {
        for (String part : parts) assertTrue(text.contains(part), "missing \"" + part + "\" in:\n" + text);
    }

    static void lacks(String text, String... parts) {
        for (String part : parts) assertFalse(text.contains(part), "unexpected \"" + part + "\" in:\n" + text);
    }
}
