/*
 * Holds back each join announcement and gives every joining player an entry in ChatProcess.IDlist.
 * On a run where save.yml had just been created, the first joining player with clickchat.admin
 * also gets clickable language buttons.
 */
package com.obdator.clickchat.listeners;

import com.obdator.clickchat.actions.ChatProcess;
import com.obdator.clickchat.plugin.ClickChat;
import com.obdator.clickchat.plugin.DynTxt;
import com.obdator.clickchat.plugin.Lang;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {
	ClickChat plugin;
	
	public JoinListener(ClickChat plugin) {
        this.plugin = plugin;
	}
	

	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent event) {
		final String msg = event.getJoinMessage();
		// Clearing the message stops the server's own broadcast; the saved copy is resent two
		// ticks later to everyone except the newcomer.
		event.setJoinMessage(null);
		
		plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			public void run() {
				for (Player p : Bukkit.getOnlinePlayers()) {
					if (p != event.getPlayer()) {
						p.sendMessage(msg);
					}
				}
			}
		}, 2);
		
		// An entry is only added when absent, the same check ClickChat.onEnable makes for players
		// already online at reload.
		if (!ChatProcess.IDlist.containsKey(event.getPlayer())) {
			ChatProcess.IDlist.put(event.getPlayer(), new ArrayList<>());
		}
		
		if (ClickChat.firstTime && event.getPlayer().hasPermission(ClickChat.PermAdmin)) {
			for (String lang : Lang.langs) {
				// One button per entry in Lang.langs, each showing and running /clickchatadmin
				// lang.
				DynTxt.sendDynTxt(event.getPlayer(), "[" + plugin.getName() + "] " + new DynTxt(ChatColor.YELLOW + Lang.getL(lang, "helloMessageButton")).hover("/clickchatadmin lang").click(DynTxt.ChatEvent.RUN_COMMAND, "/clickchatadmin lang").get());
			}
			// Cleared so no later admin sees the buttons again while the plugin stays enabled.
			ClickChat.firstTime = false;
		}
		
	}

}
