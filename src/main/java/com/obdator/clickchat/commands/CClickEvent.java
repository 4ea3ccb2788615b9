/*
 * Handles clicks from the chat buttons. A first argument matching an Action name, in any case,
 * runs that action, with the second argument as its target if one is given. Otherwise the first
 * argument is an index into the sender's ChatProcess list, and the remaining arguments, joined by
 * single spaces, become the answer: "/cclickevent 2 Steve" passes "Steve" to process 2.
 */
package com.obdator.clickchat.commands;

import com.obdator.clickchat.actions.Action;
import com.obdator.clickchat.actions.ChatProcess;
import com.obdator.clickchat.plugin.Lang;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CClickEvent implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender instanceof Player) {
			if(args.length >= 1) {
				for(Action a : Action.actions) {
					if(a.Name.equalsIgnoreCase(args[0])) {
						
						// Run a command for him
						if(args.length > 1) a.Run((Player) sender, args[1]);
						else a.Run((Player) sender);
						return true;
					}
				}
			}

			// A missing, non-numeric or out-of-range index lands in the catch below and is
			// silently ignored.
			try {
				
				// Find the ChatProcess associated
				if(ChatProcess.IDlist.get(sender).size() > Integer.parseInt(args[0])) {
					ChatProcess cp = ChatProcess.IDlist.get(sender).get(Integer.parseInt(args[0]));
					
					// Browse the next arguments
					String value = "";
					Boolean first = true;
					for(String arg : args) {
						if(!first) value = new StringBuilder(value).append(arg).append(" ").toString();
						first = false;
					}
					value = value.trim();
					cp.Run((Player) sender, value);
				}
			}catch(NumberFormatException | IndexOutOfBoundsException ex) {
			}
		}else {
			sender.sendMessage(ChatColor.RED + Lang.get("onlyPlayersCanUse"));
		}
		return true;
	}

}
