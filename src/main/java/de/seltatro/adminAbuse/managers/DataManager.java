/*
 * Persists moderation data in a JSON tree whose "players" object maps UUID strings to entries
 * holding name, firstJoin, lastSeen, a warns array and muteExpiry. The constructor loads
 * players.json from the plugin data folder, and every lookup goes through getPlayer, which creates
 * a missing entry, so even reads add empty entries that reach disk with the next save. Times are
 * stored as epoch milliseconds, with 0 or an absent key meaning unset.
 */
package de.seltatro.adminAbuse.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.seltatro.adminAbuse.AdminAbuse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps all player data in one JSON tree, read once at construction and written back whole after
 * every change. The public methods are synchronized, since the chat event reads and clears mutes
 * off the main thread.
 */
public class DataManager {

    /**
     * Formats in the server's default time zone and is shared by WarnEntry and formatTimestamp;
     * the formatter is immutable, so sharing it across threads is fine.
     */
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").withZone(ZoneId.systemDefault());

    /**
     * Read-only copy of one stored warn, built by getWarns from the reason, by and timestamp
     * fields.
     */
    public record WarnEntry(String reason, String byAdmin, long timestamp) {
        public String formattedDate() {
            return DATE_FORMAT.format(Instant.ofEpochMilli(timestamp));
        }
    }

    private final Logger logger;
    private final File dataFile;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private JsonObject root;

    public DataManager(JavaPlugin plugin) {
        this.logger = plugin.getLogger();
        File folder = plugin.getDataFolder();
        // A failed mkdirs is only logged; construction goes on and later saves fail and log
        // instead.
        if (!folder.exists() && !folder.mkdirs()) {
            logger.warning("Konnte Datenordner nicht erstellen: " + folder);
        }
        this.dataFile = new File(folder, "players.json");
        load();
    }

    /**
     * A missing file yields a fresh tree that is written at once; an unreadable or malformed file
     * also yields a fresh tree but is not saved here, so it stays on disk until the next change
     * overwrites it.
     */
    private void load() {
        if (!dataFile.exists()) {
            root = new JsonObject();
            root.add("players", new JsonObject());
            save();
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            // getAsJsonObject throws when the top-level value is not an object, which the broad
            // catch turns into the empty-tree fallback.
            root = JsonParser.parseReader(reader).getAsJsonObject();
            if (!root.has("players")) root.add("players", new JsonObject());
        } catch (Exception e) {
            logger.log(Level.WARNING, "Konnte Spielerdaten nicht laden, starte mit leerer Datei", e);
            root = new JsonObject();
            root.add("players", new JsonObject());
        }
    }

    public synchronized void save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(dataFile), StandardCharsets.UTF_8)) {
            gson.toJson(root, writer);
        } catch (IOException e) {
            // Errors are logged, not thrown, so callers carry on with the in-memory tree even when
            // the file is stale.
            logger.log(Level.SEVERE, "Konnte Spielerdaten nicht speichern", e);
        }
    }

    private JsonObject getPlayer(String uuid) {
        JsonObject players = root.getAsJsonObject("players");
        if (!players.has(uuid)) players.add(uuid, new JsonObject());
        return players.getAsJsonObject(uuid);
    }

    public synchronized void updatePlayerName(String uuid, String name) {
        JsonObject p = getPlayer(uuid);
        p.addProperty("name", name);
        p.addProperty("lastSeen", System.currentTimeMillis());
        // lastSeen moves on every call while firstJoin is written only on the first one.
        if (!p.has("firstJoin")) p.addProperty("firstJoin", System.currentTimeMillis());
        save();
    }

    public synchronized void addWarn(String uuid, String reason, String byAdmin) {
        JsonObject p = getPlayer(uuid);
        if (!p.has("warns")) p.add("warns", new JsonArray());
        JsonObject warn = new JsonObject();
        warn.addProperty("reason", reason);
        warn.addProperty("by", byAdmin);
        warn.addProperty("timestamp", System.currentTimeMillis());
        p.getAsJsonArray("warns").add(warn);
        save();
    }

    public synchronized List<WarnEntry> getWarns(String uuid) {
        JsonObject p = getPlayer(uuid);
        List<WarnEntry> result = new ArrayList<>();
        if (!p.has("warns")) return result;
        for (JsonElement e : p.getAsJsonArray("warns")) {
            JsonObject w = e.getAsJsonObject();
            result.add(new WarnEntry(
                    w.get("reason").getAsString(),
                    w.get("by").getAsString(),
                    w.get("timestamp").getAsLong()
            ));
        }
        return result;
    }

    public synchronized int getWarnCount(String uuid) {
        JsonObject p = getPlayer(uuid);
        if (!p.has("warns")) return 0;
        return p.getAsJsonArray("warns").size();
    }

    public synchronized void clearWarns(String uuid) {
        // Replaces the array with an empty one rather than removing the key, so getWarnCount reads
        // 0 through size().
        getPlayer(uuid).add("warns", new JsonArray());
        save();
    }

    public synchronized void setMuteExpiry(String uuid, long expiryMillis) {
        getPlayer(uuid).addProperty("muteExpiry", expiryMillis);
        save();
    }

    public synchronized long getMuteExpiry(String uuid) {
        JsonObject p = getPlayer(uuid);
        if (!p.has("muteExpiry")) return 0;
        return p.get("muteExpiry").getAsLong();
    }

    public synchronized void clearMute(String uuid) {
        // Writes 0 instead of deleting the key, and 0 is also what getMuteExpiry returns for a
        // player never muted, so both read as not muted.
        getPlayer(uuid).addProperty("muteExpiry", 0);
        save();
    }

    public synchronized long getFirstJoin(String uuid) {
        JsonObject p = getPlayer(uuid);
        return p.has("firstJoin") ? p.get("firstJoin").getAsLong() : 0;
    }

    public synchronized long getLastSeen(String uuid) {
        JsonObject p = getPlayer(uuid);
        return p.has("lastSeen") ? p.get("lastSeen").getAsLong() : 0;
    }

    public static String formatTimestamp(long millis) {
        // 0 is the unset value of getFirstJoin and getLastSeen and maps to the message under
        // common.unknown-time, which needs the plugin instance to exist.
        if (millis == 0) return AdminAbuse.getInstance().messages().get("common.unknown-time");
        return DATE_FORMAT.format(Instant.ofEpochMilli(millis));
    }
}
