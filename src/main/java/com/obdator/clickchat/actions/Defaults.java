/*
 * Builds the built-in actions with their prompts, choices and commands. Each Action constructor
 * here runs while Defaults.isDef is true, so it registers the action only if defactions.<name> is
 * true in the config; an unregistered action is still configured but never added to the list.
 * Where the Essentials plugin is enabled, several actions require its permission nodes instead of
 * the bukkit.command ones, and the weather choices change. Commands use {PLAYER}, {SENDER} and
 * step-name placeholders that ChatProcess fills in before dispatching.
 */
package com.obdator.clickchat.actions;

import com.obdator.clickchat.plugin.Lang;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class Defaults {
	/**
	 * Only static members are used, so no instance is created.
	 */
	private Defaults() {
	}

	/**
	 * Read by the Action constructor to tell built-in actions from others; Generator.init raises
	 * it only around Default().
	 */
	public static Boolean isDef = false;

	public static void Default() {
		// Message: pick another online player, type text, and "message {PLAYER} {msg}" then runs
		// as the sender.
		Action action = new Action("message");
		action.Perm = "bukkit.command.tell";
		action.Display = ChatColor.GOLD + Lang.get("messageDisplay");
		action.Hover = Lang.get("messageHover");
		action.onPlayers = true;
		action.onOurself = false;
		Step step = new Step(action);
		step.Name = "msg";
		step.Type = Step.Types.TEXT;
		step.Text = Lang.get("messageText");
		step.NextCommand = "message {PLAYER} {msg}";

		//Kick player
		action = new Action("kick");
		// The plugin check happens once, when Default() runs, so the chosen node stays until the
		// actions are rebuilt.
		if (Bukkit.getServer().getPluginManager().isPluginEnabled("Essentials")) {
			action.Perm = "essentials.kick";
		} else {
			action.Perm = "bukkit.command.kick";
		}
		action.Display = ChatColor.DARK_RED + Lang.get("kickDisplay");
		action.Hover = Lang.get("kickHover");
		action.onPlayers = true;
		action.onOurself = false;
		step = new Step(action);
		step.Name = "msg";
		step.Type = Step.Types.FACTEXT;
		step.Text = Lang.get("kickText");
		step.Fac = Lang.get("kickFac");
		// Kick accepts only online targets, because needPlayerIG keeps its default of true.
		step.NextCommand = "kick {PLAYER} {msg}";

		//Ban player
		action = new Action("ban");
		if (Bukkit.getServer().getPluginManager().isPluginEnabled("Essentials")) {
			action.Perm = "essentials.ban";
		} else {
			action.Perm = "bukkit.command.ban";
		}
		action.Display = ChatColor.DARK_RED + Lang.get("banDisplay");
		action.Hover = Lang.get("banHover");
		action.onPlayers = true;
		action.onOurself = false;
		// Cleared so ChatProcess skips the online check and a name found by Utils.findPlayer can
		// be banned while offline.
		action.needPlayerIG = false;
		step = new Step(action);
		step.Name = "msg";
		step.Type = Step.Types.FACTEXT;
		step.Text = Lang.get("banText");
		step.Fac = Lang.get("banFac");
		step.NextCommand = "ban {PLAYER} {msg}";

		//op-deop player
		action = new Action("op");
		action.Perm = "bukkit.command.op.give";
		action.Display = ChatColor.DARK_RED + Lang.get("opDisplay");
		action.Hover = Lang.get("opHover");
		action.onPlayers = true;
		// With both onPlayers and onOurself set, any name, the sender's own included, passes
		// Action.Run.
		action.onOurself = true;
		action.needPlayerIG = false;
		step = new Step(action);
		step.Name = "op-deop";
		step.Type = Step.Types.CUSTOM;
		// COMMAND entries dispatch as soon as they are picked, so this step needs no NextCommand;
		// picking the first runs "op" followed by the target name.
		step.CustomValues.add(new Value("OP", Lang.get("opOpHover"), Value.Custom.COMMAND, "op {PLAYER}"));
		step.CustomValues.add(new Value("deOP", Lang.get("opDeopHover"), Value.Custom.COMMAND, "deop {PLAYER}"));
		step.Text = Lang.get("opText");

		//Stop server
		action = new Action("stop");
		action.Perm = "bukkit.command.stop";
		action.Display = ChatColor.DARK_RED + Lang.get("stopDisplay");
		action.Hover = Lang.get("stopHover");
		action.onPlayers = false;
		action.onOurself = false;
		step = new Step(action);
		step.Name = "warn";
		step.Type = Step.Types.CUSTOM;
		step.Text = ChatColor.RED + Lang.get("stopText");
		// The only entry is the confirm choice, and picking it dispatches stop.
		step.CustomValues.add(new Value(Lang.get("stopApprove"), Lang.get("stopApproveHover"), Value.Custom.COMMAND, "stop"));

		//Reload server
		action = new Action("reload");
		action.Perm = "bukkit.command.reload";
		action.Display = ChatColor.DARK_RED + Lang.get("reloadDisplay");
		action.Hover = Lang.get("reloadHover");
		action.onPlayers = false;
		action.onOurself = false;
		// No steps: with FirstCommand set, the first Process call dispatches reload straight away.
		action.FirstCommand = "reload";

		//ClickChat Admin
		action = new Action("clickchatadmin");
		action.Perm = "clickchat.admin";
		action.Display = ChatColor.DARK_RED + Lang.get("ccadminDisplay");
		action.Hover = Lang.get("ccadminHover");
		action.onPlayers = false;
		action.onOurself = false;
		// Same pattern as reload; the command runs as the player, since byConsole stays false.
		action.FirstCommand = "clickchatadmin";

		//Gamemode change
		action = new Action("gamemode");
		if (Bukkit.getServer().getPluginManager().isPluginEnabled("Essentials")) {
			action.Perm = "essentials.gamemode";
		} else {
			action.Perm = "bukkit.command.gamemode";
		}
		action.Display = ChatColor.RED + Lang.get("gamemodeDisplay");
		action.Hover = Lang.get("gamemodeHover");
		action.onPlayers = true;
		action.onOurself = true;
		step = new Step(action);
		step.Name = "gm";
		step.Type = Step.Types.CUSTOM;
		// Picking the second entry stores "1" under gm, and the pending command becomes "gamemode
		// 1" followed by the target name.
		step.NextCommand = "gamemode {gm} {PLAYER}";
		step.Text = Lang.get("gamemodeText");
		step.CustomValues.add(new Value(Lang.get("gamemodeSurvival"), Lang.get("gamemodeSurvivalHover"), Value.Custom.VALUE, "0"));
		step.CustomValues.add(new Value(Lang.get("gamemodeCreative"), Lang.get("gamemodeCreativeHover"), Value.Custom.VALUE, "1"));
		step.CustomValues.add(new Value(Lang.get("gamemodeAdventure"), Lang.get("gamemodeAdventureHover"), Value.Custom.VALUE, "2"));

		//Server weather control
		action = new Action("weather");
		if (Bukkit.getServer().getPluginManager().isPluginEnabled("Essentials")) {
			action.Perm = "essentials.weather";
		} else {
			action.Perm = "bukkit.command.weather";
		}
		action.Display = ChatColor.RED + Lang.get("weatherDisplay");
		action.Hover = Lang.get("weatherHover");
		action.onPlayers = false;
		action.onOurself = false;
		step = new Step(action);
		step.Name = "wea";
		step.Type = Step.Types.CUSTOM;
		step.Text = Lang.get("weatherText");
		// With Essentials both choices are stored values that lead on to the time step; otherwise
		// clear dispatches at once, while rain and thunder lead on.
		if (Bukkit.getServer().getPluginManager().isPluginEnabled("Essentials")) {
			step.CustomValues.add(new Value(Lang.get("weatherClear"), Lang.get("weatherClearHover"), Value.Custom.VALUE, "sun"));
			step.CustomValues.add(new Value(Lang.get("weatherRain"), Lang.get("weatherRainHover"), Value.Custom.VALUE, "storm"));
		} else {
			step.CustomValues.add(new Value(Lang.get("weatherClear"), Lang.get("weatherClearHover"), Value.Custom.COMMAND, "weather clear"));
			step.CustomValues.add(new Value(Lang.get("weatherRain"), Lang.get("weatherRainHover"), Value.Custom.VALUE, "rain"));
			step.CustomValues.add(new Value(Lang.get("weatherThunder"), Lang.get("weatherThunderHover"), Value.Custom.VALUE, "thunder"));
		}
		// Entered after wea, which has neither NextCommand nor NextStep, so ChatProcess takes the
		// next step in list order; choosing rain and typing 600 gives "weather rain 600".
		step = new Step(action);
		step.Name = "time";
		step.Type = Step.Types.FACTEXT;
		step.Text = Lang.get("weatherTimeText");
		step.Fac = Lang.get("weatherTimeFac");
		step.NextCommand = "weather {wea} {time}";

		//Say
		action = new Action("say");
		action.Perm = "bukkit.command.say";
		action.Display = ChatColor.LIGHT_PURPLE + Lang.get("sayDisplay");
		action.Hover = Lang.get("sayHover");
		action.onPlayers = false;
		action.onOurself = false;
		// Say needs no target; the typed text fills {msg} in "say {msg}".
		step = new Step(action);
		step.Name = "msg";
		step.Type = Step.Types.TEXT;
		step.Text = Lang.get("sayText");
		step.NextCommand = "say {msg}";

		//Difficulty
		action = new Action("difficulty");
		action.Perm = "bukkit.command.difficulty";
		action.Display = ChatColor.RED + Lang.get("difficultyDisplay");
		action.Hover = Lang.get("difficultyHover");
		action.onPlayers = false;
		action.onOurself = false;
		step = new Step(action);
		step.Name = "diff";
		step.Type = Step.Types.CUSTOM;
		step.Text = Lang.get("difficultyText");
		step.CustomValues.add(new Value(Lang.get("difficultyPeaceful"), Lang.get("difficultyPeacefulHover"), Value.Custom.VALUE, "0"));
		step.CustomValues.add(new Value(Lang.get("difficultyEasy"), Lang.get("difficultyEasyHover"), Value.Custom.VALUE, "1"));
		step.CustomValues.add(new Value(Lang.get("difficultyNormal"), Lang.get("difficultyNormalHover"), Value.Custom.VALUE, "2"));
		step.CustomValues.add(new Value(Lang.get("difficultyHard"), Lang.get("difficultyHardHover"), Value.Custom.VALUE, "3"));
		// Picking the third entry stores "2", giving "difficulty 2".
		step.NextCommand = "difficulty {diff}";

		//Time
		action = new Action("time");
		if (Bukkit.getServer().getPluginManager().isPluginEnabled("Essentials")) {
			action.Perm = "essentials.time";
		} else {
			action.Perm = "bukkit.command.time.set";
		}
		action.Display = ChatColor.RED + Lang.get("timeDisplay");
		action.Hover = Lang.get("timeHover");
		action.onPlayers = false;
		action.onOurself = false;
		step = new Step(action);
		step.Name = "act";
		step.Type = Step.Types.CUSTOM;
		step.Text = Lang.get("timeText");
		// Set and add store the word and go on to the value step; day and night dispatch fixed
		// time set commands and end there.
		step.CustomValues.add(new Value(Lang.get("timeSet"), Lang.get("timeSetHover"), Value.Custom.VALUE, "set"));
		step.CustomValues.add(new Value(Lang.get("timeAdd"), Lang.get("timeAddHover"), Value.Custom.VALUE, "add"));
		step.CustomValues.add(new Value(Lang.get("timeDay"), Lang.get("timeDayHover"), Value.Custom.COMMAND, "time set 0"));
		step.CustomValues.add(new Value(Lang.get("timeNight"), Lang.get("timeNightHover"), Value.Custom.COMMAND, "time set 12000"));
		step = new Step(action);
		step.Name = "value";
		step.Type = Step.Types.TEXT;
		step.Text = Lang.get("timeValue");
		// For example, set followed by typing 6000 gives "time set 6000".
		step.NextCommand = "time {act} {value}";

		//Whitelist
		action = new Action("whitelist");
		action.Perm = "bukkit.command.whitelist.enable";
		action.Display = ChatColor.RED + Lang.get("whitelistDisplay");
		action.Hover = Lang.get("whitelistHover");
		action.onPlayers = false;
		action.onOurself = false;
		step = new Step(action);
		step.Name = "act";
		step.Type = Step.Types.CUSTOM;
		step.Text = Lang.get("whitelistText");
		step.CustomValues.add(new Value(Lang.get("whitelistEnable"), Lang.get("whitelistEnableHover"), Value.Custom.VALUE, "on"));
		step.CustomValues.add(new Value(Lang.get("whitelistDisable"), Lang.get("whitelistDisableHover"), Value.Custom.VALUE, "off"));
		step.CustomValues.add(new Value(Lang.get("whitelistList"), Lang.get("whitelistListHover"), Value.Custom.VALUE, "list"));
		step.CustomValues.add(new Value(Lang.get("whitelistReload"), Lang.get("whitelistReloadHover"), Value.Custom.VALUE, "reload"));
		// This entry dispatches its own command rather than storing a value, so the whitelist
		// command below is not run for it.
		step.CustomValues.add(new Value(Lang.get("whitelistPlayer"), Lang.get("whitelistPlayerHover"), Value.Custom.COMMAND, "cclickevent whitelistpl"));
		// On, off, list and reload each produce one command, such as "whitelist on".
		step.NextCommand = "whitelist {act}";
		// A separate action for adding or removing a named player; offline names are allowed,
		// since needPlayerIG is cleared below.
		action = new Action("whitelistpl");
		action.Perm = "bukkit.command.whitelist.add";
		action.Display = ChatColor.RED + Lang.get("whitelistplDisplay");
		action.Hover = Lang.get("whitelistplHover");
		action.onPlayers = true;
		action.onOurself = true;
		action.needPlayerIG = false;
		action.cmdList = false;
		step = new Step(action);
		step.Name = "addremove";
		step.Type = Step.Types.CUSTOM;
		step.Text = Lang.get("whitelistplText");
		step.CustomValues.add(new Value(Lang.get("whitelistplAdd"), Lang.get("whitelistplAddHover"), Value.Custom.VALUE, "add"));
		step.CustomValues.add(new Value(Lang.get("whitelistplRemove"), Lang.get("whitelistplRemoveHover"), Value.Custom.VALUE, "remove"));
		// For example, remove gives "whitelist remove" followed by the target name.
		step.NextCommand = "whitelist {addremove} {PLAYER}";


		//teleport
		action = new Action("tp");
		if (Bukkit.getServer().getPluginManager().isPluginEnabled("Essentials")) {
			action.Perm = "essentials.tp";
		} else {
			action.Perm = "bukkit.command.teleport";
		}
		action.Display = ChatColor.RED + Lang.get("tpDisplay");
		action.Hover = Lang.get("tpHover");
		action.onPlayers = true;
		action.onOurself = true;
		step = new Step(action);
		step.Name = "target";
		step.Type = Step.Types.CUSTOM;
		step.Text = Lang.get("tpText");
		// STEP entries store nothing; they make ChatProcess jump to the step with the given name.
		step.CustomValues.add(new Value(Lang.get("tpPlayer"), Lang.get("tpPlayerHover"), Value.Custom.STEP, "targplayer"));
		step.CustomValues.add(new Value(Lang.get("tpCoord"), Lang.get("tpCoordHover"), Value.Custom.STEP, "targcoord"));
		step = new Step(action);
		step.Name = "targplayer";
		// Its name is not PLAYER, so ChatProcess stores the resolved name under targplayer instead
		// of restarting the action; the name must be online, as needPlayerIG keeps its default.
		step.Type = Step.Types.PLAYER;
		step.Text = Lang.get("tpPlayerText");
		step.NextCommand = "tp {PLAYER} {targplayer}";
		step = new Step(action);
		step.Name = "targcoord";
		step.Type = Step.Types.TEXT;
		step.Text = Lang.get("tpCoordText");
		// Coordinates are free text inserted as typed, so typing 10 64 -5 gives tp, the target
		// name, then 10 64 -5.
		step.NextCommand = "tp {PLAYER} {targcoord}";
	}
}
