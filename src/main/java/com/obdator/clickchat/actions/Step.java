/*
 * Renders one step of an action's chat dialogue as clickable chat text, in one of five layouts
 * chosen by Type. Each choice either runs "/cclickevent <process id> <value>" or suggests "/c
 * <process id> " so the player can type a free answer. CClickEvent resolves that process id
 * through the sender's ChatProcess list, so the id given to Run must be the index of the matching
 * ChatProcess in that player's list.
 */
package com.obdator.clickchat.actions;

import com.obdator.clickchat.plugin.DynTxt;
import com.obdator.clickchat.plugin.DynTxt.ChatEvent;
import com.obdator.clickchat.plugin.Lang;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Step {

	// Define types of Steps
	public static enum Types {
		PLAYER, NUMBERITEMS, TEXT, FACTEXT, CUSTOM
	}

	/**
	 * Owning action; its onOurself flag decides whether a PLAYER step offers the sender as a
	 * choice.
	 */
	public Action action = null;

	// Ref name (can be empty)
	public String Name = ""; 

	// Step config
	public Types Type = null; 

	/**
	 * Choices shown by a CUSTOM step; a click sends the choice's position in this list, not its
	 * value.
	 */
	public ArrayList<Value> CustomValues = new ArrayList<Value>(); 
	public String Text = ""; 
	public String Fac = "";

	public String NextCommand = null;

	public Boolean byConsole = false;

	public String NextStep = null;

	/**
	 * This form always appends the step to the action's Steps list; the two-argument form can
	 * build a step without registering it.
	 */
	public Step(Action action) {
		action.Steps.add(this);
		this.action = action;
	}
	public Step(Action action, Boolean register) {
		if(register) action.Steps.add(this);
		this.action = action;
	}

	// Show this step to the player
	public void Run(Player sender, Integer ChatProcessID) {

		if(Type==Types.PLAYER) { // list of players
			sender.sendMessage(Text);

			String list = "";
			Integer i = 1;
			// Counts the players other than the sender, so the separators end the list after the
			// last of them. With A, B and C besides the sender this is 3: i=1 adds ", ", i=2 adds
			// " & ", i=3 adds nothing, giving "A, B & C".
			Integer nbPlayers = Bukkit.getServer().getOnlinePlayers().length-1; 

			// "Yourself" Button
			if(action.onOurself) {
				DynTxt.sendDynTxt(sender,
						new DynTxt(Lang.get("chooseYourself"))
						.hover(sender.getName())
						.click(ChatEvent.RUN_COMMAND, new StringBuilder("/cclickevent ").append(ChatProcessID.toString()).append(" ").append(sender.getName()).toString())
						.U()

						.get());
			}

			// Buttons for each players
			for (Player p : Bukkit.getServer().getOnlinePlayers()) {
				if(!p.equals(sender)) {
					list = new StringBuilder(list).append(ChatColor.RESET).append(
							new DynTxt(p.getDisplayName())
							.hover(p.getName())
							.click(ChatEvent.RUN_COMMAND, new StringBuilder("/cclickevent ").append(ChatProcessID.toString()).append(" ").append(p.getName()).toString())
							.get()).toString();
					if(i.equals(nbPlayers))	list = new StringBuilder(list).append(ChatColor.GRAY).toString();
					else if(i == nbPlayers-1)	list = new StringBuilder(list).append(ChatColor.GRAY).append(" & ").toString();
					else	list = new StringBuilder(list).append(ChatColor.GRAY).append(", ").toString();

					i++;
				}
			}
			// All other players go out as one chat line, after the separate "Yourself" line.
			DynTxt.sendDynTxt(sender, list);

			// Custom button
			DynTxt.sendDynTxt(sender,
					new DynTxt(Lang.get("customPlayer"))
					.hover(Lang.get("customPlayerHover"))
					.click(ChatEvent.SUGGEST_COMMAND, new StringBuilder("/c ").append(ChatProcessID).append(" ").toString())
					.U()

					.get());
		
		// List of amount of items	
		}else if(Type==Types.NUMBERITEMS) { 
			sender.sendMessage(Text);

			String list = "";
			// Parallel arrays: nb holds the amount sent on click and nbs the label at the same
			// index, so the "1 stack" button sends 64.
			Integer[] nb = {0, 1, 2, 8, 16, 32, 64, 128};
			String[] nbs = {"0", "1", "2", "8", "16", "32", "1 stack", "2 stacks"};
			Integer i = 0;
			for(Integer n : nb) {
				list = new StringBuilder(list).append(
						new DynTxt(nbs[i])
						.hover(n.toString())
						.click(ChatEvent.RUN_COMMAND, new StringBuilder("/cclickevent ").append(ChatProcessID.toString()).append(" ").append(n).toString())
						.U()

						.get())
						.append(" ").toString();
				i++;
			}
			DynTxt.sendDynTxt(sender, list);

			// Custom button
			DynTxt.sendDynTxt(sender,
					ChatColor.BOLD + new DynTxt(Lang.get("customNumber"))
					.hover(Lang.get("customNumberHover"))
					.click(ChatEvent.SUGGEST_COMMAND, new StringBuilder("/c ").append(ChatProcessID).append(" ").toString())

					.get());

		// Just ask for text	
		}else if(Type==Types.TEXT) { 
			DynTxt.sendDynTxt(sender,
					ChatColor.BOLD + new DynTxt(Text)
					.hover(Lang.get("customTextHover"))
					.click(ChatEvent.SUGGEST_COMMAND, new StringBuilder("/c ").append(ChatProcessID).append(" ").toString())
					.get());

		// Ask for text OR send pre-defined text	
		}else if(Type==Types.FACTEXT) { 
			// The Text part suggests "/c <id> " for typed text. The Fac part runs "/cclickevent
			// <id>" with no value, which CClickEvent turns into an empty answer.
			DynTxt.sendDynTxt(sender,
					new DynTxt(Text)
					.hover(Lang.get("customTextHover"))
					.click(ChatEvent.SUGGEST_COMMAND, new StringBuilder("/c ").append(ChatProcessID).append(" ").toString())
					.get()+
					ChatColor.GOLD + " " + Lang.get("or") + " " + ChatColor.RESET +
					new DynTxt(Fac)
					.hover(Lang.get("customFacHover"))
					.click(ChatEvent.RUN_COMMAND, new StringBuilder("/cclickevent ").append(ChatProcessID.toString()).toString())
					.get());

		// Free list of choices	
		}else if(Type==Types.CUSTOM) { 
			sender.sendMessage(Text);

			String list = "";
			Integer i = 0;
			// The index i follows the process id instead of v.getValue(), so reading a CUSTOM
			// answer depends on CustomValues keeping the same order.
			for(Value v : CustomValues) {
				list = new StringBuilder(list).append(
						new DynTxt(v.getDisplay())
						.hover(v.getHover())
						.click(ChatEvent.RUN_COMMAND, new StringBuilder("/cclickevent ").append(ChatProcessID.toString()).append(" ").append(i.toString()).toString())
						.U()

						.get())
						.append(" ").toString();
				i++;			
			}
			DynTxt.sendDynTxt(sender, list);
		}
	}

}
