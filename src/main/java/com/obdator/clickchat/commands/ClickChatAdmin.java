/*
 * Admin command gated by ClickChat.PermAdmin, with two subcommands. "reload" re-reads config.yml
 * from the plugin data folder into the static ClickChat.config. "lang en" or "lang fr" switches
 * Lang. Any other or missing argument shows the plugin name, its version and the available
 * commands: clickable buttons for players, plain text for the console. Every path returns true, so
 * Bukkit never prints the command's usage.
 */
package com.obdator.clickchat.commands;

import com.obdator.clickchat.plugin.ClickChat;
import com.obdator.clickchat.plugin.DynTxt;
import com.obdator.clickchat.plugin.DynTxt.ChatEvent;
import com.obdator.clickchat.plugin.Lang;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ClickChatAdmin implements CommandExecutor {

	/**
	 * Used for the data folder path on reload and for the name and version in the help header.
	 */
	public ClickChat plugin;
	
	public ClickChatAdmin(ClickChat plugin) {
		this.plugin = plugin;
	}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender.hasPermission(ClickChat.PermAdmin)) {
			if(args.length >= 1) {
				
				// Reload the config without touching the actions
				if(args[0].equalsIgnoreCase("reload")) {
					ClickChat.config  = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder().getPath()+"/config.yml"));
					sender.sendMessage(ChatColor.DARK_GREEN + Lang.get("reloaded"));
					return true;
					
				// Change the language	
				}else if(args[0].equalsIgnoreCase("lang")) {
					if(args.length >= 2) {
						if(args[1].equalsIgnoreCase("en")) {
							Lang.changeLang("en");
							sender.sendMessage(ChatColor.BOLD.toString() + ChatColor.DARK_GREEN + Lang.get("langChanged"));
							return true;
						}else if(args[1].equalsIgnoreCase("fr")) {
							Lang.changeLang("fr");
							sender.sendMessage(ChatColor.BOLD.toString() + ChatColor.DARK_GREEN + Lang.get("langChanged"));
							return true;
						}
					}
					// Reached for "lang" with no code or with a code other than en and fr. Each
					// button label is fetched in its own language with Lang.getL, so it reads in
					// the language it selects, and a click runs the full lang command.
					if(sender instanceof Player) {
						DynTxt.sendDynTxt((Player) sender, new DynTxt(Lang.getL("en", "langChangeButton")).hover("/clickchatadmin lang en").click(DynTxt.ChatEvent.RUN_COMMAND, "/clickchatadmin lang en").get());
						DynTxt.sendDynTxt((Player) sender, new DynTxt(Lang.getL("fr", "langChangeButton")).hover("/clickchatadmin lang fr").click(DynTxt.ChatEvent.RUN_COMMAND, "/clickchatadmin lang fr").get());
					}else {
						sender.sendMessage(Lang.getL("en", "langChangeText"));
						sender.sendMessage(Lang.getL("fr", "langChangeText"));
					}
					return true;
				}
			}
			
			// Help shown for no arguments or an unknown first argument, such as "/clickchatadmin
			// foo".
			sender.sendMessage(ChatColor.BOLD + plugin.getName() + ChatColor.RESET + " v" + plugin.getDescription().getVersion());
			if(sender instanceof Player) {
				sender.sendMessage(ChatColor.BLUE + Lang.get("adminAvailableCommands"));
				DynTxt.sendDynTxt((Player) sender,
						new DynTxt(Lang.get("langCommandButton"))
						.hover("/clickchatadmin lang")
						.click(ChatEvent.RUN_COMMAND, "/clickchatadmin lang")
						
						.get());
				DynTxt.sendDynTxt((Player) sender,
						new DynTxt(Lang.get("reloadCommandButton"))
						.hover("/clickchatadmin reload")
						.click(ChatEvent.RUN_COMMAND, "/clickchatadmin reload")
						
						.get());
			}else {
				sender.sendMessage(ChatColor.BLUE + Lang.get("adminAvailableCommandsText"));
				sender.sendMessage(Lang.get("langCommandText"));
				sender.sendMessage(Lang.get("reloadCommandText"));				
			}
			return true;
		}else {
			sender.sendMessage(ChatColor.RED + Lang.get("noPerm"));
		}
		return true;
	}

}
