/*
 * Resolves text by key from YAML language files, using the bundled default language as the
 * fallback for every lookup. The constructor loads the bundled default first. It then either
 * reuses that default or loads the chosen language from the data folder, copying the bundled file
 * there on first use. get and getList look a key up in the chosen file, then in the default, and
 * finally log a warning and return the key itself, substituting {name}-style placeholders on the
 * way out.
 */
package de.seltatro.adminAbuse.i18n;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads the default language from the JAR ({@code lang/<lang>.yml}) and the selected
 * language from the data folder ({@code lang/<lang>.yml}), seeding that file from the
 * JAR if it is missing. Missing keys fall back to the default language, and unknown
 * languages also fall back to the default language.
 */
public class Messages {

    public static final String DEFAULT_LANGUAGE = "de";

    private final JavaPlugin plugin;
    private final String language;
    private final FileConfiguration current;
    private final FileConfiguration fallback;

    public Messages(JavaPlugin plugin, String language) {
        this.plugin = plugin;
        this.language = language;
        this.fallback = loadBundled(DEFAULT_LANGUAGE);
        // The check ignores case, so "DE" also reuses the bundled default, and in that case no
        // data-folder file is read.
        this.current = language.equalsIgnoreCase(DEFAULT_LANGUAGE)
                ? fallback
                : loadWithOverride(language);
    }

    public String getLanguage() {
        return language;
    }

    public String get(String key) {
        return get(key, Collections.emptyMap());
    }

    public String get(String key, Map<String, String> placeholders) {
        // Only a null result moves on to the fallback, so a key present in the chosen file always
        // wins.
        String value = current.getString(key);
        if (value == null) {
            value = fallback.getString(key);
        }
        if (value == null) {
            plugin.getLogger().warning("Missing translation key: " + key);
            // Returning the key keeps menus usable and shows which key is missing.
            return key;
        }
        return applyPlaceholders(value, placeholders);
    }

    public List<String> getList(String key) {
        return getList(key, Collections.emptyMap());
    }

    public List<String> getList(String key, Map<String, String> placeholders) {
        // getStringList gives an empty list for an absent key, so any empty result, whether the
        // key is absent or written as an empty list, falls through to the default.
        List<String> list = current.getStringList(key);
        if (list.isEmpty()) {
            list = fallback.getStringList(key);
        }
        if (list.isEmpty()) {
            plugin.getLogger().warning("Missing translation list key: " + key);
            // A one-element list holding the key, so callers that build lore still get one line.
            return List.of(key);
        }
        return list.stream()
                .map(s -> applyPlaceholders(s, placeholders))
                .toList();
    }

    private String applyPlaceholders(String value, Map<String, String> placeholders) {
        if (placeholders.isEmpty()) return value;
        String result = value;
        for (var e : placeholders.entrySet()) {
            // Tokens are replaced literally, in map iteration order, and a replacement text that
            // contains another {key} token can be replaced again by a later entry. For example,
            // n=3 turns "Warn #{n}" into "Warn #3".
            result = result.replace("{" + e.getKey() + "}", e.getValue());
        }
        return result;
    }

    private FileConfiguration loadBundled(String lang) {
        String resourcePath = "lang/" + lang + ".yml";
        // A null stream means the resource is not in the JAR. The empty configuration returned
        // then makes every lookup miss, so get returns the key.
        try (InputStream in = plugin.getResource(resourcePath)) {
            if (in == null) {
                plugin.getLogger().severe("Bundled language file missing: " + resourcePath);
                return new YamlConfiguration();
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return YamlConfiguration.loadConfiguration(reader);
            }
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to load " + resourcePath, e);
            return new YamlConfiguration();
        }
    }

    private FileConfiguration loadWithOverride(String lang) {
        String resourcePath = "lang/" + lang + ".yml";
        File external = new File(plugin.getDataFolder(), resourcePath);
        if (!external.exists()) {
            // Seed the external file from the bundle, looked up by URL so that no stream is left
            // open.
            if (plugin.getClass().getClassLoader().getResource(resourcePath) != null) {
                // With replace set to false, the bundled copy is written only when the file is
                // absent, so later edits to the data-folder file are kept on later loads.
                plugin.saveResource(resourcePath, false);
            } else {
                plugin.getLogger().warning("Language '" + lang + "' not bundled and no override found - using fallback 'de'.");
                return fallback;
            }
        }
        // Only the data-folder file is read for the chosen language, so its values take precedence
        // over the bundled copy of that language. Keys it lacks still come from the default
        // through get.
        try (Reader reader = new InputStreamReader(
                new FileInputStream(external), StandardCharsets.UTF_8)) {
            return YamlConfiguration.loadConfiguration(reader);
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to read external lang file " + external + " - falling back", e);
            return fallback;
        }
    }
}
