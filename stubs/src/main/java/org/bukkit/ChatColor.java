// Stand-in for Bukkit's ChatColor: the legacy chat codes, written from ClickChat's calls.
package org.bukkit;

public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
	DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
	MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

	public static final char COLOR_CHAR = '\u00A7';

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return new String(new char[] {COLOR_CHAR, code});
	}

	public static ChatColor getByChar(char code) {
		for (ChatColor color : values())
			if (color.code == Character.toLowerCase(code))
				return color;
		return null;
	}

	public static String stripColor(String input) {
		return input == null ? null : input.replaceAll("(?i)" + COLOR_CHAR + "[0-9a-fk-or]", "");
	}

	/** The codes in force at the end of input: the last colour or reset, and the formats after it. */
	public static String getLastColors(String input) {
		String last = "";
		for (int i = input.length() - 2; i >= 0; i--) {
			ChatColor color = input.charAt(i) == COLOR_CHAR ? getByChar(input.charAt(i + 1)) : null;
			if (color == null)
				continue;
			last = color + last;
			if (color.ordinal() < MAGIC.ordinal() || color == RESET)
				break;
		}
		return last;
	}
}
