// Stand-in for a Minecraft 1.7 server running Bukkit, not a game server: players are names that get
// chat packets. It enables the plugin that plugin.yml on the classpath names, reports the plugin
// names it is given as enabled too, and runs console lines (README) until standard input ends.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	/** Each command that no plugin owns, as "SENDER: COMMAND LINE". */
	public final List<String> ran = new ArrayList<>();
	/** Lower-case names of the operators. */
	public final Set<String> ops = new HashSet<>();
	private final File dir;
	private final Map<String, Player> known = new LinkedHashMap<>();
	private final List<Player> online = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();

	public Server(File dir, String... plugins) {
		this.dir = dir;
		pluginManager.enabled.addAll(Arrays.asList(plugins));
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), args.length == 0 ? new String[] {"ProtocolLib"} : args);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine())
			server.line(line);
	}

	/** Enables the plugin in a class loader of its own, so that each start begins afresh, as a restart does. */
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		URL yml = Server.class.getClassLoader().getResource("plugin.yml");
		Map<String, Object> description = new Yaml().load(yml.openStream());
		String name = (String) description.get("name");
		URL root = yml.getProtocol().equals("jar") ? ((JarURLConnection) yml.openConnection()).getJarFileURL() : new URL(yml, ".");
		ClassLoader loader = new URLClassLoader(new URL[] {root}, Server.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(className)) {
					Class<?> loaded = findLoadedClass(className);
					try {
						return loaded != null ? loaded : findClass(className);
					} catch (ClassNotFoundException e) {
						return super.loadClass(className, resolve);
					}
				}
			}
		};
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new PluginDescriptionFile(name, String.valueOf(description.get("version"))), new File(dir, "plugins/" + name));
		for (Map.Entry<String, Map<String, Object>> entry : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet()) {
			Map<String, Object> options = entry.getValue() == null ? new HashMap<>() : entry.getValue();
			PluginCommand command = new PluginCommand((String) options.getOrDefault("usage", "/<command>"));
			commands.put(entry.getKey(), command);
			for (Object alias : (List<Object>) options.getOrDefault("aliases", new ArrayList<>()))
				commands.put(alias.toString(), command);
		}
		pluginManager.enabled.add(name);
		plugin.onEnable();
		scheduler.runTasks();
	}

	/** One console line: join NAME [DISPLAY NAME], quit NAME, NAME: TEXT, or a console command. Then the tasks run. */
	public void line(String line) {
		String[] words = line.trim().split(" ", 3);
		if (words[0].equals("join") && words.length > 1)
			join(words[1], words.length > 2 ? words[2].replaceAll("&([0-9a-fk-or])", ChatColor.COLOR_CHAR + "$1") : words[1]);
		else if (words[0].equals("quit") && words.length > 1)
			online.remove(getPlayer(words[1]));
		else if (words[0].endsWith(":")) {
			Player player = getPlayer(words[0].substring(0, words[0].length() - 1));
			String text = line.substring(line.indexOf(':') + 1).trim();
			if (player == null)
				console.sendMessage("No player online named " + words[0]);
			else if (text.startsWith("/"))
				dispatchCommand(player, text.substring(1));
			else
				chat(player, text);
		} else if (!words[0].isEmpty())
			dispatchCommand(console, line.trim());
		scheduler.runTasks();
	}

	private void join(String name, String displayName) {
		Player player = known.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
		player.displayName = displayName;
		if (!online.contains(player))
			online.add(player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game.");
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null)
			broadcast(event.getJoinMessage(), null);
	}

	private void chat(Player player, String message) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
		pluginManager.callEvent(event);
		// The formatted line goes to everyone online and to the console, whereas Bukkit sends it
		// only to the event's recipients.
		if (!event.isCancelled())
			broadcast(String.format(event.getFormat(), player.getDisplayName(), event.getMessage()), null);
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			// A command no plugin owns is only logged here, with op and deop just updating ops,
			// whereas Bukkit runs the server's own command.
			ran.add(sender.getName() + ": " + commandLine);
			System.out.println("[server] " + sender.getName() + " ran /" + commandLine);
			if (words[0].equals("op") && words.length > 1)
				ops.add(words[1].toLowerCase());
			if (words[0].equals("deop") && words.length > 1)
				ops.remove(words[1].toLowerCase());
			return true;
		}
		try {
			if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length)))
				sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		} catch (RuntimeException e) {
			e.printStackTrace();
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
		}
		return true;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public Player[] getOnlinePlayers() {
		return online.toArray(new Player[0]);
	}

	public OfflinePlayer[] getOfflinePlayers() {
		// This returns only players who joined in this run, whereas Bukkit also returns every
		// player known from the server's saved data.
		return known.values().toArray(new OfflinePlayer[0]);
	}

	public Player getPlayer(String name) {
		// This matches only an exact name, ignoring case, whereas Bukkit's getPlayer falls back to
		// an online name that starts with the text.
		return online.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public List<Player> matchPlayer(String name) {
		// This returns every online name containing the text, whereas Bukkit's matchPlayer returns
		// just the exact match when one exists.
		return online.stream().filter(p -> p.getName().toLowerCase().contains(name.toLowerCase())).collect(Collectors.toList());
	}

	/** Sends the message to the console and to each online player with the permission (everybody for null). */
	public int broadcast(String message, String permission) {
		int count = 0;
		for (Player player : getOnlinePlayers())
			if (permission == null || player.hasPermission(permission)) {
				player.sendMessage(message);
				count++;
			}
		console.sendMessage(message);
		return count;
	}
}
