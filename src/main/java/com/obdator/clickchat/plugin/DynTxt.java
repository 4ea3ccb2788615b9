/*
 * Builds Minecraft chat JSON by joining strings and sends it as raw chat packets through
 * ProtocolLib. A DynTxt is set up with chained calls, and get() returns a fragment that closes the
 * current text segment, adds its own segment with click, hover and underline settings, then opens
 * an empty segment. Callers splice these fragments into ordinary text and pass the result to
 * sendDynTxt. sendDynTxt wraps that in a root object and removes the empty segments left where the
 * pieces meet. sendJSON sends already complete JSON unchanged.
 */
package com.obdator.clickchat.plugin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DynTxt {
	/**
	 * The event fields stay null until click or hover is called, and get() writes an event only
	 * when its field is non-null.
	 */
	String txt;
	ChatEvent click_event;
	String click_value;
	ChatEvent hover_event;
	String hover_value;
	Boolean underline;
	
	public enum ChatEvent {
		RUN_COMMAND, SUGGEST_COMMAND, OPEN_URL, SHOW_TEXT, SHOW_ITEM, SHOW_ENTITY, SHOW_ACHIEVEMENT;
	}

	public DynTxt(String txt) {
		this.txt = txt;
		this.click_event = null;
		this.click_value = "";
		this.hover_event = null;
		this.hover_value = "";
		this.underline = false;
	}
	
	public DynTxt click(ChatEvent event, String value) {
		this.click_event = event;
		this.click_value = value;
		return this;
	}
	
	public DynTxt hover(ChatEvent event, String value) {
		this.hover_event = event;
		this.hover_value = value;
		return this;
	}
	
	public DynTxt hover(String value) {
		return this.hover(DynTxt.ChatEvent.SHOW_TEXT, value);
	}
	
	public DynTxt U() {
		this.underline = true;
		return this;
	}
	
	public String get() {
		String finaltxt;
		// The leading "} closes the segment the caller is inside. Backslashes are doubled before
		// quotes are escaped, so the new escapes are not doubled again: a"b\ becomes a\"b\\.
		finaltxt =  "\"}, {\"text\": \""+txt.replace("\\", "\\\\").replaceAll("\"","\\\\\"")+"\"";
		if (this.underline) {
			finaltxt += ", \"underlined\":\"true\"";
		}
		if (this.click_event != null) {
			String action = "";
			// OPEN_URL and SUGGEST_COMMAND get their own actions; every other constant, hover ones
			// included, becomes run_command.
			if (this.click_event.equals(ChatEvent.OPEN_URL)) {
				action = "open_url";
			} else if (this.click_event.equals(ChatEvent.SUGGEST_COMMAND)) {
				action = "suggest_command";
			} else {
				action = "run_command";
			}
			finaltxt += ", \"clickEvent\": {\"action\": \""+action+"\", \"value\": \""+this.click_value.replace("\\", "\\\\").replaceAll("\"","\\\\\"")+"\"}";
		}
		if (this.hover_event != null) {
			String action = "";
			// Any constant not listed, RUN_COMMAND included, falls back to show_text.
			if (this.hover_event.equals(ChatEvent.SHOW_ENTITY)) {
				action = "show_entity";
			} else if (this.hover_event.equals(ChatEvent.SHOW_ITEM)) {
				action = "show_item";
			} else if (this.hover_event.equals(ChatEvent.SHOW_ACHIEVEMENT)) {
				action = "show_achievement";
			} else {
				action = "show_text";
			}
			finaltxt += ", \"hoverEvent\": {\"action\": \""+action+"\", \"value\": \""+this.hover_value.replace("\\", "\\\\").replaceAll("\"","\\\\\"")+"\"}";
		}
		// Opens an empty segment so the caller's following text continues inside valid JSON.
		finaltxt += "}, {\"text\": \"";
		return finaltxt;
	}
	
	/**
	 * Players get the JSON form and the console gets the plain text.
	 */
	public static void broadcastDynTxt(String dynTxt, String txt){
		sendDynTxt(dynTxt);
		Bukkit.getServer().getConsoleSender().sendMessage(txt);
	}	
	
	public static void sendDynTxt(Player p, String txt) {
		PacketContainer chat = new PacketContainer(PacketType.Play.Server.CHAT);
		// For "Hi " followed by new DynTxt("b").get(), this gives {"text": "","extra": [{"text":
		// "Hi "}, {"text": "b"}, {"text": ""}]}; the second cleanup below drops the trailing empty
		// segment. The patterns match only the exact spacing that get() writes.
		txt = "{\"text\": \"\",\"extra\": [{\"text\": \""+txt+"\"}]}"; //JSON Entry point
    	txt = txt.replaceAll("\\[\\{\"text\": \"\"\\},", "["); //Clearing empty entries of compound segments
    	txt = txt.replaceAll(", \\{\"text\": \"\"\\}\\]", "]");
    	txt = txt.replaceAll(", \\{\"text\": \"\"\\},", ",");
    	chat.getChatComponents().write(0, WrappedChatComponent.fromJson(txt));
    	// The check runs after cleanup, so text that reduces to nothing sends no packet, though
    	// the component has already been parsed.
    	if (!txt.equals("{\"text\": \"\",\"extra\": [{\"text\": \"\"}]}")) { //Empty objects are not sent
		    try {
				ProtocolLibrary.getProtocolManager().sendServerPacket(p, chat);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
    	}
	}
	
	public static void sendDynTxt(Set<Player> players, String txt) {
		for (Player p : players) {
			sendDynTxt(p, txt);
		}
	}
	
	public static void sendDynTxt(String txt) {
		// Copying into a HashSet means each online player receives one packet.
		sendDynTxt(new HashSet<Player>(Arrays.asList(Bukkit.getOnlinePlayers())), txt);
	}
	
	
	/**
	 * Expects complete chat JSON: no root wrapping or empty-segment cleanup is applied.
	 */
	public static void sendJSON(Player p, String txt) {
    	PacketContainer chat = new PacketContainer(PacketType.Play.Server.CHAT);
    	chat.getChatComponents().write(0, WrappedChatComponent.fromJson(txt));
	    try {
			ProtocolLibrary.getProtocolManager().sendServerPacket(p, chat);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public static void sendJSON(Set<Player> players, String txt) {
		for (Player p : players) {
			sendJSON(p, txt);
		}
	}
	
	public static void sendJSON(String txt) {
		sendJSON(new HashSet<Player>(Arrays.asList(Bukkit.getOnlinePlayers())), txt);
	}
	
}
