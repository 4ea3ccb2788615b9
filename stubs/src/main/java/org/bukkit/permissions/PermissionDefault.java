// Stand-in for Bukkit's PermissionDefault: operators only, or everybody.
package org.bukkit.permissions;

public enum PermissionDefault {
	OP, TRUE
}
