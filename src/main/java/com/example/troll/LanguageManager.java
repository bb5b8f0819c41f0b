/*
 * Loads every .yml file in the data folder's lang directory into a map keyed by file name without
 * its extension, and first copies the bundled en.yml there if it is missing. Lookups use the
 * player's language code first, then the language named in config (default en), and finally fall
 * back to the key itself. loadAllLanguages must run before any lookup, since the map starts empty
 * and each reload clears it.
 */
package com.example.troll;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class LanguageManager {

    private final TrollPlugin plugin;
    private final Map<String, FileConfiguration> languages = new HashMap<>();

    public LanguageManager(TrollPlugin plugin) {
        this.plugin = plugin;
    }

    public void loadAllLanguages() {
        File langFolder = new File(plugin.getDataFolder(), "lang");
        if (!new File(langFolder, "en.yml").exists()) {
            plugin.saveResource("lang/en.yml", false);
        }
        
        languages.clear();
        for (File file : langFolder.listFiles((dir, name) -> name.endsWith(".yml"))) {
            String code = file.getName().substring(0, file.getName().length() - ".yml".length());
            languages.put(code, YamlConfiguration.loadConfiguration(file));
        }
    }

    public String getMessage(Player player, String key) {
        // Only the part before the first underscore counts, so locale de_de reads de.yml.
        FileConfiguration language = languages.get(player.getLocale().split("_")[0]);
        String message = language == null ? null : language.getString(key);
        return message != null ? message : getDefaultMessage(key);
    }

    public String getDefaultMessage(String key) {
        FileConfiguration language = languages.get(plugin.getConfig().getString("language", "en"));
        return language == null ? key : language.getString(key, key);
    }
}
