// Stand-in for Bukkit's console: it has every permission, prints each message as it is and keeps it.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.permissions.Permission;

public class ConsoleCommandSender implements CommandSender {
	public final List<String> received = new ArrayList<>();

	public String getName() {
		return "CONSOLE";
	}

	public void sendMessage(String message) {
		received.add(message);
		System.out.println(message);
	}

	public boolean hasPermission(String permission) {
		return true;
	}

	public boolean hasPermission(Permission permission) {
		return true;
	}
}
