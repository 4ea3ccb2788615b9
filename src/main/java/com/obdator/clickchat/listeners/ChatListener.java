/*
 * Replaces the server's own chat broadcast with a clickable one. Each chat message is cancelled,
 * and its @name words are swapped for what Utils.findPlayer returns. The chat format is then
 * filled in twice: as plain text for the console, and JSON-escaped for the packet that
 * DynTxt.broadcastDynTxt sends to every online player.
 */
package com.obdator.clickchat.listeners;

import com.obdator.clickchat.plugin.ClickChat;
import com.obdator.clickchat.plugin.DynTxt;
import com.obdator.clickchat.plugin.Lang;
import com.obdator.clickchat.plugin.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
	ClickChat plugin;
	
	public ChatListener(ClickChat plugin) {
        this.plugin = plugin;
	}
	

	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		// Cancelling at HIGHEST priority means the server sends nothing itself, while the format
		// set by earlier handlers is still read below.
		event.setCancelled(true);
		
		String finalmsg = event.getFormat();
		
		String msg = event.getMessage();

		String words[] = msg.split(" ");
		ArrayList<String> toReplace = new ArrayList<String>();
		for (String word : words) {
			if (word.startsWith("@")) {
				// Every @ is stripped from the whole word, so "@Bob," gives "Bob,", and the
				// replace below then looks for "@Bob,".
				toReplace.add(word.replaceAll("@", ""));
			}
		}
		for (String pseudo : toReplace) {
			if(Utils.findPlayer(pseudo, true) != null) {
				msg = msg.replace("@"+pseudo, Utils.findPlayer(pseudo, true));
			}
			else {
				event.getPlayer().sendMessage(ChatColor.RED + Lang.get("unknownPlayerMessageNotModified", ChatColor.BOLD.toString() + ChatColor.GOLD + pseudo + ChatColor.RESET.toString() + ChatColor.RED));
			}
		}

		String consolemsg = finalmsg;
		// %1$s and %2$s are the name and message slots of the chat format; quoteReplacement keeps
		// a $ or \ in a name or message from being read as a group reference.
		consolemsg = consolemsg.replaceAll("\\%1\\$s", Matcher.quoteReplacement(event.getPlayer().getDisplayName()));
		consolemsg = consolemsg.replaceAll("\\%2\\$s", Matcher.quoteReplacement(msg));

		// This copy is spliced into the JSON string literal that DynTxt.sendDynTxt wraps around
		// it, so quotes and backslashes must be escaped first.
		finalmsg = finalmsg.replaceAll("\\%1\\$s", Matcher.quoteReplacement(escapeJson(event.getPlayer().getDisplayName())));
		finalmsg = finalmsg.replaceAll("\\%2\\$s", Matcher.quoteReplacement(escapeJson(msg)));
		
		DynTxt.broadcastDynTxt(finalmsg, consolemsg);

	}
	
	private static String escapeJson(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c == '\\' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
}
