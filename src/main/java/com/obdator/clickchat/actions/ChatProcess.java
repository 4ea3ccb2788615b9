/*
 * Carries one player's answers through an action's steps and ends by dispatching a command. Each
 * process is appended to its player's list in IDlist, and its index there is the ID handed to
 * Step.Run. Run checks permission and continues in a fresh copy with a new ID that shares the
 * values map. Process then records the answer under the step's name and either dispatches a
 * command that is due or moves to the next step and prompts it.
 */
package com.obdator.clickchat.actions;

import com.obdator.clickchat.plugin.Lang;
import com.obdator.clickchat.plugin.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ChatProcess {
	public static HashMap<Player, ArrayList<ChatProcess>> IDlist = new HashMap<Player, ArrayList<ChatProcess>>();
	public Action action;
	public HashMap<String, String> values = new HashMap<String, String>();
	public String Player = "";
	private Integer ID;
	private Player sender;
	public Step step = null;
	public Boolean NextExe = false;
	public String NextCommand = "";
	public Boolean NextByConsole = false;

	public ChatProcess(Player p, Action action) {
		this.action = action;
		ArrayList<ChatProcess> al = IDlist.get(p);
		al.add(this);
		IDlist.put(p, al);
		// The ID is the index this process was appended at, so the third process registered for a
		// player gets 2.
		this.ID = al.size()-1;
		this.sender = p;
		// An action with FirstCommand and no steps dispatches it on the first Process call, as the
		// reload action does.
		if (action.FirstCommand != null) {
			this.NextExe = true;
			this.NextCommand = action.FirstCommand;
			this.NextByConsole = action.byConsole;
		}
	}
	public void Run(Player sender, String value) {
		if (!action.hasPerm(sender, true)) return;
		// Continue with a fresh copy registered under a new ID
		ChatProcess cp = new ChatProcess(this.sender, action);
		// Assigns the same map, so answers stored by the copy are visible through this process
		// too.
		cp.values = this.values;
		cp.Player = this.Player;
		cp.step = this.step;
		cp.NextExe = this.NextExe;
		cp.NextCommand = this.NextCommand;
		cp.NextByConsole = this.NextByConsole;
		cp.Process(sender, value);
	}
	public void Process(Player sender, String value) {
		Value v = null;
		// A null value is the first call, before any answer, and nothing is stored then.
		if (step != null && value != null) {
			if (step.Type.equals(Step.Types.PLAYER)) {
				// An unresolved or offline name reprompts the same step with the same ID instead
				// of advancing.
				if(Utils.findPlayer(value, false) == null) {
					sender.sendMessage(ChatColor.RED + Lang.get("unknownPlayer", ChatColor.GOLD + value + ChatColor.RED));
					step.Run(sender, ID);
					return;
				}
				value = Utils.findPlayer(value, false);
				if (action.needPlayerIG && Bukkit.getPlayer(Utils.findPlayer(value, false)) == null) {
					sender.sendMessage(ChatColor.RED + Lang.get("notOnlinePlayer", ChatColor.GOLD + value + ChatColor.RED));
					step.Run(sender, ID);
					return;
				}
				// The synthetic step only picks the target: the name goes back to Action.Run,
				// which starts a new process with Player set.
				if (step.Name.equals("PLAYER")) {
					action.Run(sender, value);
					return;
				}
			}
			if (step.Type.equals(Step.Types.CUSTOM)) {
				// A custom step's answer is the decimal index of the chosen entry, so "1" picks
				// the second; only VALUE entries are stored.
				v = step.CustomValues.get(Integer.parseInt(value));
				if (v.getType().equals(Value.Custom.VALUE)) {
					values.put(step.Name, v.getValue());
				}
			} else {
				values.put(step.Name, value);
			}
		}
		// Reached on the first call for the synthetic step, which only shows the player prompt.
		if (step != null && step.Name.equals("PLAYER")) {
			step.Run(sender, ID);
			return;
		}
		// A COMMAND entry runs at once and ends the process, skipping later steps and any pending
		// NextCommand. {PLAYER} and {SENDER} are replaced first, then each stored value by its
		// step name, so "gamemode {gm} {PLAYER}" with gm=1 becomes "gamemode 1" plus the target
		// name.
		if (step != null && step.Type.equals(Step.Types.CUSTOM) && v.getType().equals(Value.Custom.COMMAND)) {
			String command = v.getValue();
			command = command.replaceAll("\\{PLAYER\\}", this.Player).replaceAll("\\{SENDER\\}", sender.getName());
			for (Map.Entry<String, String> entry : values.entrySet()) {
				command = command.replaceAll("\\{" + entry.getKey() + "\\}", Matcher.quoteReplacement(entry.getValue()));
			}
			if (this.NextByConsole) {
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
			} else {
				Bukkit.getServer().dispatchCommand(sender, command);
			}
			return;
		}
		// NextExe was set when the step just answered was entered, or from FirstCommand, so
		// answering that step runs its command.
		if (NextExe) {
			String command = this.NextCommand;
			command = command.replaceAll("\\{PLAYER\\}", this.Player).replaceAll("\\{SENDER\\}", sender.getName());
			for (Map.Entry<String, String> entry : values.entrySet()) {
				command = command.replaceAll("\\{" + entry.getKey() + "\\}", Matcher.quoteReplacement(entry.getValue()));
			}
			if (this.NextByConsole) {
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
			} else {
				Bukkit.getServer().dispatchCommand(sender, command);
			}
			return;
		}
		// A STEP entry jumps to the named step, the last match in the list winning. Otherwise
		// NextStep picks the first step with that name, or the step after the current one in list
		// order is taken; no match leaves step null.
		if (step != null) {
			Boolean customStep = false;
			if (step.Type.equals(Step.Types.CUSTOM) && v.getType().equals(Value.Custom.STEP)) customStep = true;
			if (customStep) {
				for (Step s : action.Steps) {
					if (s.Name.equalsIgnoreCase(v.getValue())) {
						step = s;
					}
				}
			} else {
				if (step.NextStep != null) {
					Boolean found = false;
					for (Step s : action.Steps) {
						if (s.Name.equalsIgnoreCase(step.NextStep) && !found) {
							step = s;
							found = true;
						}
					}
					if (!found) step = null;
				} else {
					Boolean next = false;
					Boolean found = false;
					for (Step s : action.Steps) {
						if (!found) {
							if (next) {
								step = s;
								found = true;
							}
							if (s.equals(step)) next = true;
						}
					}
					if (!found) step = null;
				}
			}
		}
		// With no step left, the process falls back to FirstStep, then to the first listed step,
		// so an action whose last step has no command starts over.
		if (action.FirstStep != null && step == null) {
			for (Step s : action.Steps) {
				if (s.Name.equalsIgnoreCase(action.FirstStep)) {
					step = s;
				}
			}
		}
		if (action.Steps.size() > 0 && step == null) {
			step = action.Steps.get(0);
		}
		if (step == null) return;
		// Clears the pending command so only the new step's NextCommand, if any, runs once that
		// step is answered.
		this.NextExe = false;
		if (step.NextCommand != null) {
			this.NextExe = true;
			this.NextCommand = step.NextCommand;
			this.NextByConsole = step.byConsole;
		}
		step.Run(sender, ID);
	}
}
