/*
 * Private message command that needs the bukkit.command.tell permission and an online recipient
 * resolved from the first argument through Utils.findPlayer. When a player sends, both the sender
 * and the recipient get a line with the message and an answer button that suggests "/message
 * <other name> ". When the console sends, both sides get plain lines instead, with "CONSOLE" as
 * the sender.
 */
package com.obdator.clickchat.commands;

import com.obdator.clickchat.plugin.DynTxt;
import com.obdator.clickchat.plugin.DynTxt.ChatEvent;
import com.obdator.clickchat.plugin.Lang;
import com.obdator.clickchat.plugin.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.json.simple.JSONValue;

public class Message implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender.hasPermission("bukkit.command.tell")) {
			// Returning false makes Bukkit show the command's usage; a name and at least one word
			// are needed.
			if(args.length < 2) return false;
			// Both a resolved name and an online player with that name are required, so a name
			// findPlayer knows whose player is offline is reported as unknown.
			if(Utils.findPlayer(args[0], false)==null || Bukkit.getPlayer(Utils.findPlayer(args[0], false))==null) {
				sender.sendMessage(ChatColor.RED + Lang.get("unknownPlayer", ChatColor.GOLD + args[0] + ChatColor.RED));
				return true;
			}

			// Joins every argument after the name: "/message Steve hi there" gives "hi there".
			String msg = "";
			Boolean first = true;
			for(String arg : args) {
				if(!first) msg = new StringBuilder(msg).append(arg).append(" ").toString();
				first = false;
			}
			msg = msg.trim();
			if(sender instanceof Player) {
				// The text goes through JSONValue.escape before being joined to the DynTxt button;
				// the console branch below sends it unescaped.
				DynTxt.sendDynTxt((Player) sender, ChatColor.GOLD + Lang.get("messageTo", ChatColor.RESET + Utils.findPlayer(args[0], true) + ChatColor.GOLD) + ChatColor.RESET + " " + JSONValue.escape(msg) + " " +
						new DynTxt(ChatColor.BOLD + "[" + Lang.get("messageAnswer") + "]")
						.hover(new StringBuilder(Lang.get("messageAnswerTo")).append(" ").append(Utils.findPlayer(args[0], false)).toString())
						.click(ChatEvent.SUGGEST_COMMAND, new StringBuilder("/message ").append(Utils.findPlayer(args[0], false)).append(" ").toString())
						.get());
				DynTxt.sendDynTxt(Bukkit.getPlayer(Utils.findPlayer(args[0], false)), ChatColor.GOLD + Lang.get("messageFrom", ChatColor.RESET + ((Player)sender).getDisplayName() + ChatColor.GOLD) + ChatColor.RESET + " " + JSONValue.escape(msg) + " " +
						new DynTxt(ChatColor.BOLD + "[" + Lang.get("messageAnswer") + "]")
						.hover(new StringBuilder(Lang.get("messageAnswerTo")).append(" ").append(sender.getName()).toString())
						.click(ChatEvent.SUGGEST_COMMAND, new StringBuilder("/message ").append(sender.getName()).append(" ").toString())
						.get());
			}else {
				sender.sendMessage(ChatColor.GOLD + Lang.get("messageTo", ChatColor.RESET + Utils.findPlayer(args[0], true) + ChatColor.GOLD) + ChatColor.RESET + " " + msg);
				Bukkit.getPlayer(Utils.findPlayer(args[0], false)).sendMessage(ChatColor.GOLD + Lang.get("messageFrom", ChatColor.RESET + "CONSOLE" + ChatColor.GOLD) + ChatColor.RESET + " " + msg);
			}
		}else {
			sender.sendMessage(ChatColor.RED + Lang.get("noPerm"));
		}
		return true;
	}
}
