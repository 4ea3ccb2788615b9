// Stand-in for Bukkit's OfflinePlayer: a player who has joined once. An online one is its Player.
package org.bukkit;

public interface OfflinePlayer {
	String getName();

	boolean isOnline();
}
