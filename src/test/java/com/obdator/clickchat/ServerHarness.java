package com.obdator.clickchat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Starts ClickChat on the stand-in server in a folder of its own, and reads what comes back. */
public abstract class ServerHarness {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Server server;

	protected void start(String... plugins) throws Exception {
		server = new Server(folder.getRoot(), plugins);
		server.start();
	}

	/** Console lines, as the README's start takes them. */
	protected void run(String... lines) {
		for (String line : lines)
			server.line(line);
	}

	/** Forgets what the players and the console got, and the commands that the server ran, so far. */
	protected void clear() {
		for (OfflinePlayer player : Bukkit.getOfflinePlayers())
			((Player) player).received.clear();
		console().clear();
		server.ran.clear();
	}

	protected List<String> console() {
		return server.getConsoleSender().received;
	}

	protected String lastOnConsole() {
		return console().get(console().size() - 1);
	}

	protected static Player player(String name) {
		return Bukkit.getPlayer(name);
	}

	/** The parts of a chat packet, each as an object with its text. */
	@SuppressWarnings("unchecked")
	protected static List<JSONObject> parts(String json) {
		List<JSONObject> parts = new ArrayList<>();
		Object root = JSONValue.parse(json);
		for (Object part : root instanceof JSONObject ? (List<Object>) ((JSONObject) root).get("extra") : Collections.singletonList(root))
			if (part instanceof JSONObject)
				parts.add((JSONObject) part);
			else {
				JSONObject text = new JSONObject();
				text.put("text", part);
				parts.add(text);
			}
		return parts;
	}

	protected static String text(String json) {
		StringBuilder text = new StringBuilder();
		for (JSONObject part : parts(json))
			text.append(part.get("text"));
		return text.toString();
	}

	/** Each packet the player got, as its text. */
	protected static List<String> texts(String name) {
		List<String> texts = new ArrayList<>();
		for (String json : player(name).received)
			texts.add(text(json));
		return texts;
	}

	/** The JSON of the last packet that the player got. */
	protected static String lastPacket(String name) {
		List<String> received = player(name).received;
		return received.get(received.size() - 1);
	}

	protected static String last(String name) {
		return text(lastPacket(name));
	}

	/** The click of the latest part that the player got with this text, as "action value". */
	protected static String click(String name, String label) {
		List<String> received = player(name).received;
		for (int i = received.size() - 1; i >= 0; i--)
			for (JSONObject part : parts(received.get(i)))
				if (label.equals(part.get("text")) && part.containsKey("clickEvent")) {
					JSONObject click = (JSONObject) part.get("clickEvent");
					return click.get("action") + " " + click.get("value");
				}
		throw new AssertionError(name + " got no button " + label + " in " + texts(name));
	}

	/** The player clicks that part, and types after a suggested command. */
	protected void press(String name, String label, String... typed) {
		String click = click(name, label);
		run(name + ": " + click.substring(click.indexOf(' ') + 1) + (typed.length > 0 ? typed[0] : ""));
	}
}
