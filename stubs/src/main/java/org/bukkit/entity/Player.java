// Stand-in for Bukkit's Player: a name on the stand-in server. What it is sent arrives as chat
// packets through the packet listeners; it keeps them in received and prints each as "[NAME] JSON".
package org.bukkit.entity;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Player implements OfflinePlayer, CommandSender {
	private static final Map<ChatColor, String> FORMATS = new EnumMap<>(ChatColor.class);
	static {
		FORMATS.put(ChatColor.MAGIC, "obfuscated");
		FORMATS.put(ChatColor.BOLD, "bold");
		FORMATS.put(ChatColor.STRIKETHROUGH, "strikethrough");
		FORMATS.put(ChatColor.UNDERLINE, "underlined");
		FORMATS.put(ChatColor.ITALIC, "italic");
	}

	public final List<String> received = new ArrayList<>();
	public String displayName;
	private final String name;

	public Player(String name) {
		this.name = name;
		this.displayName = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isOnline() {
		return Arrays.asList(Bukkit.getOnlinePlayers()).contains(this);
	}

	public boolean isOp() {
		return Bukkit.getServer().ops.contains(name.toLowerCase());
	}

	public boolean hasPermission(String permission) {
		// Apart from operators, a player here has only this one node; in Bukkit, permission
		// defaults and attachments decide.
		return isOp() || permission.equals("bukkit.command.tell");
	}

	public boolean hasPermission(Permission permission) {
		return permission.getDefault() == PermissionDefault.TRUE || hasPermission(permission.getName());
	}

	/** As the server does: one component a style run, in "extra" of an empty root. */
	@SuppressWarnings("unchecked")
	public void sendMessage(String message) {
		JSONArray extra = new JSONArray();
		JSONObject style = new JSONObject();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < message.length(); i++) {
			ChatColor code = null;
			if (i < message.length() - 1 && message.charAt(i) == ChatColor.COLOR_CHAR)
				code = ChatColor.getByChar(message.charAt(i + 1));
			if (code == null) {
				text.append(message.charAt(i));
				continue;
			}
			i++;
			addRun(extra, style, text);
			if (FORMATS.containsKey(code))
				style.put(FORMATS.get(code), true);
			else {
				style = new JSONObject();
				if (code != ChatColor.RESET)
					style.put("color", code.name().toLowerCase());
			}
		}
		addRun(extra, style, text);
		JSONObject root = new JSONObject();
		root.put("text", "");
		root.put("extra", extra);
		PacketContainer packet = new PacketContainer(PacketType.Play.Server.CHAT);
		packet.getChatComponents().write(0, WrappedChatComponent.fromJson(root.toJSONString()));
		try {
			ProtocolLibrary.getProtocolManager().sendServerPacket(this, packet);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void addRun(JSONArray extra, JSONObject style, StringBuilder text) {
		if (text.length() == 0)
			return;
		JSONObject part = new JSONObject(style);
		part.put("text", text.toString());
		extra.add(part);
		text.setLength(0);
	}

	/** The player's client gets a chat packet. */
	public void receive(String json) {
		received.add(json);
		System.out.println("[" + name + "] " + json);
	}
}
