/*
 * Lists as clickable buttons every Action that the player may use and that has cmdList set. A
 * click runs "/cclickevent <action name>", which CClickEvent runs with no target. Console senders
 * get only an error.
 */
package com.obdator.clickchat.commands;

import com.obdator.clickchat.actions.Action;
import com.obdator.clickchat.plugin.DynTxt;
import com.obdator.clickchat.plugin.DynTxt.ChatEvent;
import com.obdator.clickchat.plugin.Lang;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender instanceof Player) {
			sender.sendMessage(ChatColor.BLUE + Lang.get("availableCommandsList"));

			// List
			String list = "";
			Integer i = 1;
			// The first pass lowers nb to the number of listed actions so the separators come out
			// right. With three listed actions the first gets ", ", the second " & " and the third
			// nothing, giving "A, B & C".
			Integer nb = Action.actions.size();

			// Count the listed actions for the "&" and "," separators
			for(Action a : Action.actions) {
				if(!a.hasPerm((Player) sender, false) || !a.cmdList)nb--;
			}
			for(Action a : Action.actions) {
				if(a.hasPerm((Player) sender, false) && a.cmdList) {
					list = new StringBuilder(list).append(ChatColor.RESET)
							.append(new DynTxt(a.Display)
									.hover(a.Hover)
									.click(ChatEvent.RUN_COMMAND, new StringBuilder("/cclickevent ").append(a.Name).toString())
									.get()).toString(); 
					if(i.equals(nb))	list = new StringBuilder(list).append(ChatColor.GRAY).toString();
					else if(i == nb-1)	list = new StringBuilder(list).append(ChatColor.GRAY).append(" & ").toString();
					else	list = new StringBuilder(list).append(ChatColor.GRAY).append(", ").toString();
					i++;
				}
			}
			DynTxt.sendDynTxt((Player) sender , list);
		}else {
			sender.sendMessage(ChatColor.RED + Lang.get("onlyPlayersCanUse"));
		}
		return true;
	}

}
