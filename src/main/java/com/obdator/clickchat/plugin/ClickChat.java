/*
 * Plugin entry point. On enable it requires ProtocolLib and hooks every outgoing chat packet so
 * its JSON passes through Intercept.onPacketSending. It then loads config.yml and save.yml from
 * the data folder, copying the bundled defaults when missing, and sets up Lang, Generator, the
 * chat and join listeners and five command executors. config, save, the permissions and firstTime
 * are static so other classes read them directly. A newly created save.yml sets firstTime, which
 * drives the welcome messages here and in JoinListener.
 */
package com.obdator.clickchat.plugin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.obdator.clickchat.actions.Action;
import com.obdator.clickchat.actions.ChatProcess;
import com.obdator.clickchat.actions.Generator;
import com.obdator.clickchat.commands.CClickEvent;
import com.obdator.clickchat.commands.ClickChatAdmin;
import com.obdator.clickchat.commands.Commands;
import com.obdator.clickchat.commands.Message;
import com.obdator.clickchat.commands.Players;
import com.obdator.clickchat.listeners.ChatListener;
import com.obdator.clickchat.listeners.JoinListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.java.JavaPlugin;

public class ClickChat extends JavaPlugin {
	
	public Logger log;
	public ChatListener ChatL;
	public JoinListener JoinL;
	
	public static YamlConfiguration config = null;
	public static YamlConfiguration save = null;
	
	/**
	 * Operators hold this by default; JoinListener checks it before sending the first-run language
	 * buttons.
	 */
	public static Permission PermAdmin = new Permission("clickchat.admin", PermissionDefault.OP);
	/**
	 * Maps each Action to its permission; nothing in this class fills it.
	 */
	public static HashMap<Action, Permission> PermActions = new HashMap<Action, Permission>();

	/**
	 * Set only when save.yml had to be created during this enable; JoinListener clears it after
	 * the first admin joins.
	 */
	public static Boolean firstTime = false;
	
	public void onEnable() {
		Boolean enabling = true;
		
		if(!Bukkit.getPluginManager().isPluginEnabled("ProtocolLib")) {
			// Lang is not set up yet: this message reads the saved language itself
			Lang.lang = YamlConfiguration.loadConfiguration(getResource("lang/" + YamlConfiguration.loadConfiguration(new File(getDataFolder().getPath() + "/save.yml")).getString("lang", "en") + ".yml"));
			Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + Lang.get("protocollibNeeded", this.getDescription().getName()));
			// The flag skips the rest of onEnable, since disablePlugin does not return from this
			// method.
			enabling = false;
			this.getPluginLoader().disablePlugin(this);
		}
		
		if(enabling) {
			final ClickChat plugin = this;
			
			// The hook rewrites the first chat component of every outgoing chat packet, including
			// those DynTxt sends, and is registered one tick after enable.
			getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				public void run() {
					/**
					 * TEXT INTERCEPTION
					 */
					ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(plugin, new PacketType[] { PacketType.Play.Server.CHAT }){
						@SuppressWarnings("deprecation")
						@Override
						public void onPacketSending(PacketEvent event) {
							WrappedChatComponent chat = event.getPacket().getChatComponents().read(0);
						    // Modify string
							chat.setJson(Intercept.onPacketSending(chat.getJson()));
						    // Write back the object
							event.getPacket().getChatComponents().write(0, chat);
						}
					});
				}
			},1);
			
			log = this.getLogger();
			
			if (!(new File(getDataFolder().getPath() + "/config.yml").exists())) {
				this.saveResource("config.yml", false);
			}
			
			config = YamlConfiguration.loadConfiguration(new File(getDataFolder().getPath() + "/config.yml"));
			
			if (!(new File(getDataFolder().getPath() + "/save.yml").exists())) {
				// firstTime depends only on save.yml being absent, so deleting that file brings
				// the welcome messages back on the next enable.
				this.saveResource("save.yml", false);
				firstTime = true;
			}
			
			save = YamlConfiguration.loadConfiguration(new File(getDataFolder().getPath() + "/save.yml"));
			// Lang is created after config and save are loaded, and the hello messages below read
			// Lang.langs after it.
			new Lang(this);
			
			//Console Annoucements
			if (firstTime) {
				for (String lang : Lang.langs) {
					Bukkit.getConsoleSender().sendMessage("["+getName()+"] " + ChatColor.BLUE + Lang.getL(lang, "helloMessageText"));
				}
			}
			
			Generator.init();
			
			ChatL = new ChatListener(this);
			JoinL = new JoinListener(this);
			getServer().getPluginManager().registerEvents(ChatL, this);
			getServer().getPluginManager().registerEvents(JoinL, this);
			
			getCommand("clickchatadmin").setExecutor(new ClickChatAdmin(this));
			getCommand("player").setExecutor(new Players(this));
			getCommand("commands").setExecutor(new Commands());
			getCommand("message").setExecutor(new Message());
			getCommand("cclickevent").setExecutor(new CClickEvent());
			

			//Generating IDList if already online when reloaded
			for (Player player : Bukkit.getOnlinePlayers()) {
					if (!ChatProcess.IDlist.containsKey(player)) {
						ChatProcess.IDlist.put(player, new ArrayList<>());
					}
			}
		}
		
	}
	
	public void onDisable() {
		
	}
	
	/**
	 * Writes the static save config back to save.yml under a warning header in English and French;
	 * a failed write is only printed.
	 */
	public void save() {
		save.options().header("DO NOT CHANGE THIS FILE UNLESS SERVER IS STOPPED"
							  + "\nNE PAS MODIFIER CE FICHIER TANT QUE LE SERVEUR N'EST PAS ARRETE");
		 try {
			save.save(getDataFolder().getPath() + "/save.yml");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
