/*
 * Serves translated strings from the plugin's bundled en and fr YAML files, with the active
 * language kept under "lang" in ClickChat.save. The constructor must run before any static getter,
 * since it sets plugin, loads both files and activates the saved language. The get overloads read
 * the active file and substitute %0 and %1, while getL reads a named file. When a lookup throws, a
 * red message goes to holders of "bukkit.broadcast.admin" and the key itself is returned.
 */
package com.obdator.clickchat.plugin;

import com.obdator.clickchat.actions.Generator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public class Lang {
    /**
     * Set by the constructor; changeLang needs it both to save and to load resources.
     */
    public static ClickChat plugin;

    static YamlConfiguration lang = null;

    /**
     * getL only tells "fr" apart from everything else, which falls back to en.
     */
    public static String[] langs = new String[]{"en", "fr"};
    static YamlConfiguration en = null, fr = null;

    public Lang(ClickChat plugin) {
        Lang.plugin = plugin;
        en = YamlConfiguration.loadConfiguration(plugin.getResource("lang/en.yml"));
        fr = YamlConfiguration.loadConfiguration(plugin.getResource("lang/fr.yml"));
        // Uses "en" when no language has been saved; changeLang also writes the value back and
        // saves.
        changeLang(ClickChat.save.getString("lang", "en"));
    }

    public static void changeLang(String newLang) {
        ClickChat.save.set("lang", newLang);
        plugin.save();
        // Loaded from the plugin's resources, so the chosen code has to match a bundled file name.
        lang = YamlConfiguration.loadConfiguration(plugin.getResource("lang/" + newLang + ".yml"));
        // Called only after lang has been replaced.
        Generator.init();
    }

    public static String get(String key) {
        try {
            // A missing key yields null without an exception; the catch covers cases such as lang
            // still being null.
            return lang.getString(key);
        } catch (Exception e) {
            Bukkit.broadcast(ChatColor.RED + "Error lang : " + key, "bukkit.broadcast.admin");
            return key;
        }
    }

    public static String get(String key, String arg0) {
        try {
            // A missing key makes replaceAll throw on null, which is caught below.
            return lang.getString(key)
                    .replaceAll("\\%0", arg0);
        } catch (Exception e) {
            // unknownPlayer falls back to unknownPlayerSimple without substituting anything and
            // without broadcasting.
            if (key.equals("unknownPlayer"))
                return lang.getString("unknownPlayerSimple");
            Bukkit.broadcast(ChatColor.RED + "Error lang : " + key, "bukkit.broadcast.admin");
            return key.replaceAll("\\%0", arg0);
        }
    }

    public static String get(String key, String arg0, String arg1) {
        try {
            return lang.getString(key)
                    .replaceAll("\\%0", arg0)
                    .replaceAll("\\%1", arg1);
        } catch (Exception e) {
            Bukkit.broadcast(ChatColor.RED + "Error lang : " + key, "bukkit.broadcast.admin");
            return key.replaceAll("\\%0", arg0)
                    .replaceAll("\\%1", arg1);
        }
    }

    public static String getL(String langName, String key) {
        try {
            // Case-insensitive; any other language name reads the en file.
            if (langName.equalsIgnoreCase("fr"))
                return fr.getString(key);
            return en.getString(key);
        } catch (Exception e) {
            Bukkit.broadcast(ChatColor.RED + "Error lang : " + key, "bukkit.broadcast.admin");
            return key;
        }
    }
}
