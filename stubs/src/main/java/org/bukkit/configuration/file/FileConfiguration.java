// Server API stand-in.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<?, ?> root;

    FileConfiguration(Map<?, ?> root) { this.root = root; }
    /**
     * Walks nested maps by dot-separated keys, and no defaults are consulted, unlike Bukkit's.
     */
    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> section ? section.get(key) : null;
        return value;
    }
    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) { Object value = get(path); return value == null ? def : value.toString(); }
    public int getInt(String path, int def) { return get(path) instanceof Number number ? number.intValue() : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number number ? number.doubleValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
}
