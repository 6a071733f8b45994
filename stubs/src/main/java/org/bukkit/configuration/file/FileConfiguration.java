// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A tree of values read by dotted paths ("a.b.c"); absent paths are looked up in the defaults. */
public class FileConfiguration {
    protected Map<?, ?> root = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    private Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(part) : null;
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public String getString(String path) { return getString(path, null); }

    /** The value as text; the default when it is absent, a list or a section. */
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map || value instanceof List ? def : String.valueOf(value);
    }

    /** The list's entries as text; empty when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object entry : list) {
                if (entry != null && !(entry instanceof Map) && !(entry instanceof List)) result.add(String.valueOf(entry));
            }
        }
        return result;
    }
}
