/*
 * Player command with two modes. With no argument it lists the online players after a count line
 * in singular or plural form. With a name that Utils.findPlayer resolves, it shows players a
 * profile: a title, the online state and a button for each Action usable on that player. A click
 * runs "/cclickevent <action> <name>", which CClickEvent turns into a.Run on that target. A name
 * it cannot resolve gets an error.
 */
package com.obdator.clickchat.commands;

import com.obdator.clickchat.actions.Action;
import com.obdator.clickchat.plugin.ClickChat;
import com.obdator.clickchat.plugin.DynTxt;
import com.obdator.clickchat.plugin.DynTxt.ChatEvent;
import com.obdator.clickchat.plugin.Intercept;
import com.obdator.clickchat.plugin.Lang;
import com.obdator.clickchat.plugin.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Players implements CommandExecutor {

	/**
	 * Source of the online player list for the no-argument mode.
	 */
	private ClickChat plugin;

	public Players(ClickChat plugin) {
		this.plugin = plugin;
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(args.length == 0) {
			
			// No Arguments : List

			Integer nbPlayers = plugin.getServer().getOnlinePlayers().length;
			if(nbPlayers != 0) {
				if(nbPlayers>1) sender.sendMessage(ChatColor.BLUE + Lang.get("playersOnline", ChatColor.RED+nbPlayers.toString()+ChatColor.BLUE) + " :");
				else sender.sendMessage(ChatColor.BLUE + Lang.get("playerOnline", ChatColor.RED+nbPlayers.toString()+ChatColor.BLUE) + " :");

				// List
				String list = "";
				Integer i = 1;
				for(Player p : plugin.getServer().getOnlinePlayers()) {
					// With A, B and C online, i runs from 1 to 3 and the list reads "A, B & C",
					// with no separator after the last name.
					if(i.equals(nbPlayers))	list = new StringBuilder(list).append(ChatColor.RESET).append(p.getDisplayName()).append(ChatColor.GRAY).toString();
					else if(i==nbPlayers-1)	list = new StringBuilder(list).append(ChatColor.RESET).append(p.getDisplayName()).append(ChatColor.GRAY).append(" & ").toString();
					else	list = new StringBuilder(list).append(ChatColor.RESET).append(p.getDisplayName()).append(ChatColor.GRAY).append(", ").toString();

					i++;
				}
				sender.sendMessage(list);
				return true;
			}else {
				// With zero players online the singular message is used, with the "noone" text in
				// place of a count.
				sender.sendMessage(ChatColor.BLUE + Lang.get("playerOnline", ChatColor.RED+Lang.get("noone")+ChatColor.BLUE));
			}
		}else if(Utils.findPlayer(args[0], false)!=null) {
			
			// 1 Argument : Player's profile
			
			if(sender instanceof Player) {
				String name = Utils.findPlayer(args[0], false);
				// Title
				if(name.equalsIgnoreCase(ChatColor.stripColor(Utils.findPlayer(args[0], true)))) {
					sender.sendMessage(ChatColor.GRAY + Lang.get("profile", ChatColor.RESET + Utils.findPlayer(args[0], true) + ChatColor.GRAY) + Intercept.DONT_INTERCEPT);
				}else {
					sender.sendMessage(ChatColor.GRAY + Lang.get("profile", ChatColor.RESET + Utils.findPlayer(args[0], true) + ChatColor.GRAY) + ChatColor.RESET.toString() + ChatColor.GRAY + " (" + ChatColor.ITALIC + name + ChatColor.RESET.toString() + ChatColor.GRAY + ")" + Intercept.DONT_INTERCEPT);
				}

				// Online or Offline
				if(Bukkit.getPlayer(Utils.findPlayer(args[0], false))!=null) {
					sender.sendMessage(ChatColor.GREEN + Lang.get("online"));
				}else {
					sender.sendMessage(ChatColor.RED + Lang.get("offline"));
				}

				// List
				String msg = "";
				Boolean first = true;
				for(Action a : Action.actions) {
					// An action qualifies when it targets other players and the target is someone
					// else, or when it targets oneself and the target is the sender. When
					// needPlayerIG is set it also needs the target online, and it always needs the
					// sender's permission.
					if(((a.onPlayers && !sender.getName().equals(Utils.findPlayer(args[0], false))) || (a.onOurself && sender.getName().equals(Utils.findPlayer(args[0], false))))
							&& (!a.needPlayerIG || Bukkit.getPlayer(Utils.findPlayer(args[0], false))!=null)
							&& ((sender != Bukkit.getPlayer(Utils.findPlayer(args[0], false))) || a.onOurself)
							&& a.hasPerm((Player) sender, false)) {
						// A grey comma goes before every button but the first, so this list never
						// uses "&".
						if(!first) msg = new StringBuilder(msg).append(ChatColor.RESET.toString()).append(ChatColor.GRAY).append(", ").append(ChatColor.RESET).toString();
						first = false;
						msg = new StringBuilder(msg)
								.append(new DynTxt(a.Display)
										.hover(a.Hover)
										.click(ChatEvent.RUN_COMMAND, new StringBuilder("/cclickevent ").append(a.Name).append(" ").append(Utils.findPlayer(args[0], false)).toString())
										.get()).toString(); 
					}
				}
				DynTxt.sendDynTxt((Player) sender, msg);
				return true;
			}else {
				sender.sendMessage(ChatColor.RED + Lang.get("onlyPlayersCanUse"));
			}
		}else {
			sender.sendMessage(ChatColor.RED + Lang.get("unknownPlayer", new StringBuilder(ChatColor.BOLD.toString()).append(ChatColor.GOLD).append(args[0]).append(ChatColor.RESET.toString()).append(ChatColor.RED).toString()));
		}
		return true;
	}
}
