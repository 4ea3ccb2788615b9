/*
 * Describes one clickable action: its steps, display and hover text, an extra permission, which
 * targets it accepts and an optional command run at the start. The constructor adds it to the
 * shared actions list and gives it a clickchat.action.<name> permission node. Run(Player) starts a
 * ChatProcess, first asking for a target through a synthetic PLAYER step when onPlayers is set.
 * ChatProcess hands the chosen name back to Run(Player, String), which checks the target rules and
 * starts again with that target.
 */
package com.obdator.clickchat.actions;

import com.obdator.clickchat.plugin.ClickChat;
import com.obdator.clickchat.plugin.Lang;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class Action {
	public static ArrayList<Action> actions = new ArrayList<Action>();
	public ArrayList<Step> Steps = new ArrayList<Step>();
	public String Name = "";
	public String Display = "";
	public String Hover = "";
	public String Perm = "";
	public Boolean onPlayers = false;
	public Boolean onOurself = false;
	public Boolean needPlayerIG = true;
	public Boolean cmdList = true;
	public String FirstCommand = null;
	public Boolean byConsole = false;
	public String FirstStep = null;

	public Action(String name) {
		Name = name;
		// Default actions are only registered when enabled in the config
		if (!Defaults.isDef || ClickChat.config.getBoolean("defactions." + name, false)) {
			actions.add(this);
			// PermissionDefault.TRUE grants the generated node to every player unless it is set to
			// false.
			ClickChat.PermActions.put(this, new Permission("clickchat.action." + name.toLowerCase(), PermissionDefault.TRUE));
		}
	}

	public void Run(Player sender, String input) {
		// The target passes if offline names are allowed and it is not online, if other players
		// are allowed and it is not the sender, or if self-targeting is allowed and it is the
		// sender. For example, a sender choosing their own name for message (onPlayers set,
		// onOurself clear) is silently ignored.
		if (((!needPlayerIG && onPlayers && Bukkit.getPlayer(input) == null) || (onPlayers && !sender.getName().equalsIgnoreCase(input)) || (onOurself && sender.getName().equalsIgnoreCase(input))) && hasPerm(sender, true)) {
			ChatProcess cp = new ChatProcess(sender, this);
			cp.Player = input;
			cp.Run(sender, null);
		}
	}

	public void Run(Player sender) {
		if (hasPerm(sender, true)) {
			// The synthetic step's name PLAYER is what ChatProcess.Process looks for to route the
			// chosen name back here.
			if (onPlayers) {
				Step s = new Step(this, false);
				s.Name = "PLAYER";
				s.Text = Lang.get("choosePlayer");
				s.Type = Step.Types.PLAYER;
				ChatProcess cp = new ChatProcess(sender, this);
				cp.step = s;
				cp.Run(sender, null);
			} else {
				ChatProcess cp = new ChatProcess(sender, this);
				if (onOurself) {
					cp.Player = sender.getName();
				}
				cp.Run(sender, null);
			}
		}
	}
	/**
	 * Both the generated node and, when set, Perm must be held; msg decides whether the player is
	 * told about a failure.
	 */
	public Boolean hasPerm(Player p, Boolean msg) {
		if (!p.hasPermission(ClickChat.PermActions.get(this))) {
			if (msg) p.sendMessage(ChatColor.RED + Lang.get("noPerm"));
			return false;
		}
		if (Perm != "" && !p.hasPermission(Perm)) {
			if (msg) p.sendMessage(ChatColor.RED + Lang.get("noPerm"));
			return false;
		}
		return true;
	}
}
