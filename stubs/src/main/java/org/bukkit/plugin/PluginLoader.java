// Stand-in for Bukkit's PluginLoader: it disables a plugin and says so.
package org.bukkit.plugin;

import org.bukkit.Bukkit;

public class PluginLoader {
	public void disablePlugin(Plugin plugin) {
		Bukkit.getPluginManager().enabled.remove(plugin.getName());
		plugin.onDisable();
		System.out.println("[server] " + plugin.getName() + " is disabled");
	}
}
