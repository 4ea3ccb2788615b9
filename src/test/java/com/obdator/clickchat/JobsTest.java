/*
 * Runs ClickChat end to end on the test server. Each test starts the server with the plugin names
 * to report as enabled and feeds it console lines: joins, quits, player chat and commands. It then
 * checks the chat packets each player got, the console lines, the commands the server ran itself
 * and the files in plugins/ClickChat. A button is followed by reading the clickEvent of the part
 * with that label and running its value as that player, so actions with several steps are walked
 * click by click. Every start in one test builds a new server over the same temporary folder, so
 * settings files from an earlier start are still there.
 */
package com.obdator.clickchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.json.simple.JSONObject;
import org.junit.Test;

/** One test a job of ClickChat, run from the stand-in server's console. */
public class JobsTest extends ServerHarness {

	@Test
	public void startWritesTheSettingsGreetsOnceAndNeedsProtocolLib() throws Exception {
		// The folder is empty on this first start, so the plugin writes config.yml and a save.yml
		// with English as the language, and greets the console in both languages; the exact list
		// means nothing else reached the console.
		start("ProtocolLib");
		assertTrue(new File(folder.getRoot(), "plugins/ClickChat/config.yml").exists());
		assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/ClickChat/save.yml").toPath()), StandardCharsets.UTF_8).contains("lang: en"));
		assertEquals(Arrays.asList("[ClickChat] §9Hello! To use ClickChat in English: /clickchatadmin lang en",
				"[ClickChat] §9Bonjour ! Pour utiliser ClickChat en français : /clickchatadmin lang fr"), console());
		run("op Alice", "join Alice");
		for (String command : new String[] {"player", "commands", "message", "clickchatadmin", "cclickevent kick"})
			run("Alice: /" + command);
		assertFalse(texts("Alice").toString().contains("internal error"));
		assertEquals("run_command /player Alice", click("Alice", "Alice"));

		// A second start over the same folder finds the language already saved, so the console
		// gets no greeting.
		start("ProtocolLib");
		assertEquals(Collections.emptyList(), console());

		// The reported plugins now lack ProtocolLib, so enabling must print the red notice and
		// leave ClickChat disabled.
		start("Essentials");
		assertEquals(Arrays.asList("§4ClickChat needs ProtocolLib: install it and restart the server."), console());
		assertFalse(Bukkit.getPluginManager().isPluginEnabled("ClickChat"));
	}

	@Test
	public void namesInChatPacketsBecomeClickable() throws Exception {
		start("ProtocolLib");
		// join turns &6Bo&cb into the display name §6Bo§cb, and Alice stays known after she quits.
		run("join Alice", "join Bob &6Bo&cb", "quit Alice");
		// Both lower-case bob and upper-case ALICE are matched: bob becomes the display name split
		// at its codes, and ALICE becomes the name Alice joined with, so the joined text reads Ask
		// Bob or Alice with the §7 gone.
		player("Bob").sendMessage("§7Ask bob or ALICE");
		assertEquals("Ask Bob or Alice", last("Bob"));
		// Part 0 is the text before the name, so part 1 is Bo, gold from its §6, whose hover shows
		// the real name.
		JSONObject bo = parts(lastPacket("Bob")).get(1);
		assertEquals("gold", bo.get("color"));
		assertEquals("{\"action\":\"show_text\",\"value\":\"Bob\"}", bo.get("hoverEvent").toString());
		assertEquals("run_command /player Bob", click("Bob", "b"));
		assertEquals("run_command /player Alice", click("Bob", "Alice"));
	}

	@Test
	public void chatReachesEverybodyWithMentionsReplaced() throws Exception {
		start("ProtocolLib");
		// The @ mention is replaced by the display name §6Bobby in the chat message itself, which
		// is why the console, which gets the raw line, still shows the §6.
		run("join Alice", "join Bob &6Bobby", "Alice: hi @bob");
		assertEquals("<Alice> hi Bobby", last("Alice"));
		assertEquals("<Alice> hi Bobby", last("Bob"));
		assertEquals("run_command /player Bob", click("Alice", "Bobby"));
		assertEquals("<Alice> hi §6Bobby", lastOnConsole());

		// An unknown mention warns only the sender, just before her own copy of the chat, and
		// reaches Bob unchanged.
		run("Alice: hi @zed");
		assertEquals("Unknown player: zed. The message is sent unchanged.", texts("Alice").get(texts("Alice").size() - 2));
		assertEquals("<Alice> hi @zed", last("Bob"));
	}

	@Test
	public void joinMessageGoesToTheOthersAndTheFirstOperatorGetsTheLanguageButtons() throws Exception {
		start("ProtocolLib");
		// Bob is online first, so he sees Alice's join message, while Alice, an operator, gets
		// only the two language buttons.
		run("join Bob", "op Alice", "join Alice");
		assertEquals("Alice joined the game.", last("Bob"));
		assertEquals("run_command /player Alice", click("Bob", "Alice"));
		assertEquals(Arrays.asList("[ClickChat] Hello! Click here to choose the language (/clickchatadmin lang).",
				"[ClickChat] Bonjour ! Cliquez ici pour choisir la langue (/clickchatadmin lang)."), texts("Alice"));
		assertEquals(Arrays.asList("Alice joined the game."), texts("Bob"));

		run("op Carol", "join Carol");
		assertEquals(Collections.emptyList(), texts("Carol"));
	}

	@Test
	public void playerListsWhoIsOnline() throws Exception {
		start("ProtocolLib");
		run("player");
		assertEquals("§9§cNo§9 player online", lastOnConsole());
		run("join Alice", "Alice: /player");
		assertEquals(Arrays.asList("1 player online :", "Alice"), texts("Alice"));
		run("join Bob", "join Carol");
		// texts keeps every earlier packet, so they are dropped before the three-player list,
		// whose names are joined with commas and an & before the last.
		clear();
		run("Alice: /player");
		assertEquals(Arrays.asList("3 players online :", "Alice, Bob & Carol"), texts("Alice"));
	}

	@Test
	public void playerNameShowsTheProfileWithTheActionsTheSenderMayRun() throws Exception {
		start("ProtocolLib");
		run("op Alice", "join Alice", "join Bob &6Bobby", "join Carol");
		clear();
		// Bob is looked up by his lower-case name; operator Alice sees the display name, the real
		// name in brackets, Online and seven actions, Kick running /cclickevent kick Bob.
		run("Alice: /player bob");
		assertEquals(Arrays.asList("Profile of Bobby (Bob) ", "Online",
				"Message, Kick, Ban, Op, Game mode, Whitelist a player, Teleport"), texts("Alice"));
		assertEquals("run_command /cclickevent kick Bob", click("Alice", "Kick"));

		run("quit Bob");
		clear();
		// Carol, not an operator, gets only Message; with Bob offline, Alice's list shrinks to
		// three actions; the console is refused because the command needs a player.
		run("Carol: /player Alice", "Carol: /player nobody", "Alice: /player Bob", "player Bob");
		assertEquals(Arrays.asList("Profile of Alice ", "Online", "Message", "Unknown player: nobody"), texts("Carol"));
		assertEquals(Arrays.asList("Offline", "Ban, Op, Whitelist a player"), texts("Alice").subList(1, 3));
		assertEquals("§cOnly players can use this command.", lastOnConsole());
	}

	@Test
	public void commandsListsTheActionsThePlayerMayUse() throws Exception {
		start("ProtocolLib");
		run("op Alice", "join Alice", "join Bob");
		clear();
		run("Bob: /commands", "Alice: /commands", "commands");
		assertEquals(Arrays.asList("Actions you can use:", "Message"), texts("Bob"));
		assertEquals("Message, Kick, Ban, Op, Stop, Reload, ClickChat admin, Game mode, Weather, Say, Difficulty, Time, Whitelist & Teleport", last("Alice"));
		assertEquals("run_command /cclickevent gamemode", click("Alice", "Game mode"));
		assertEquals("§cOnly players can use this command.", lastOnConsole());
	}

	/** Alice runs the action from its first click, answers each step with its label or with typed text, and returns what the server ran. */
	private String action(String start, String... answers) {
		// ran holds only the commands no plugin owns, so its last entry is the server command the
		// action ended with; an empty list makes get throw.
		run("Alice: /cclickevent " + start);
		// An answer such as label>text clicks the part with that label and types text after its
		// command, as when a player completes a suggested command; only the piece between the
		// first and second > is typed.
		for (String answer : answers)
			if (answer.contains(">"))
				press("Alice", answer.split(">")[0], answer.split(">")[1]);
			else
				press("Alice", answer);
		return server.ran.get(server.ran.size() - 1);
	}

	@Test
	public void actionsReachTheirCommands() throws Exception {
		start("ProtocolLib");
		run("op Alice", "join Alice", "join Bob", "join Carol", "quit Carol");
		action("message", "Bob", "Click to type your message>hello Bob");
		assertEquals("From Alice: hello Bob [Answer]", last("Bob"));
		assertEquals("Alice: kick Bob ", action("kick Bob", "No reason"));
		assertEquals("Alice: kick Bob spam", action("kick Bob", "Click to type the reason of the kick>spam"));
		assertEquals("Alice: ban Carol bye", action("ban Carol", "Click to type the reason of the ban>bye"));
		// op and deop are the server's own commands, and the test server's ops set follows them.
		assertEquals("Alice: op Bob", action("op Bob", "OP"));
		assertTrue(server.ops.contains("bob"));
		assertEquals("Alice: deop Bob", action("op", "Bob", "deOP"));
		assertFalse(server.ops.contains("bob"));
		assertEquals("Alice: stop", action("stop", "Yes, stop it"));
		assertEquals("Alice: reload", action("reload"));
		action("clickchatadmin");
		assertEquals("ClickChat v1.0", texts("Alice").get(texts("Alice").size() - 4));
		assertEquals("Alice: gamemode 1 Alice", action("gamemode", "Yourself", "Creative"));
		assertEquals("Alice: weather clear", action("weather", "Clear"));
		assertEquals("Alice: weather thunder 30", action("weather", "Thunder", "Click to type the duration in seconds>30"));
		assertEquals("Alice: say hi all", action("say", "Click to type what to say>hi all"));
		assertEquals("Alice: difficulty 3", action("difficulty", "Hard"));
		assertEquals("Alice: time add 500", action("time", "Add", "Click to type the time in ticks>500"));
		assertEquals("Alice: time set 12000", action("time", "Night"));
		assertEquals("Alice: whitelist list", action("whitelist", "List"));
		// A name typed in lower case comes out as the player's own name, whether the player is
		// offline, as Carol is, or online, as Alice is below.
		assertEquals("Alice: whitelist remove Carol", action("whitelist", "A player", "Another player>carol", "Remove"));
		assertEquals("Alice: tp Bob Alice", action("tp Bob", "A player", "Another player>alice"));
		assertEquals("Alice: tp Alice 1 2 3", action("tp", "Yourself", "Coordinates", "Click to type the coordinates: x y z>1 2 3"));

		run("Bob: /cclickevent kick Alice");
		assertEquals("You don't have the permission.", last("Bob"));
	}

	@Test
	public void messageGoesToThePlayerWithAnswerButtons() throws Exception {
		start("ProtocolLib");
		// The target is matched ignoring case; both sides get the text and an [Answer] button that
		// suggests /message to the other player, ready for typing.
		run("join Alice", "join Bob", "Bob: /message alice hello there");
		assertEquals("To Alice: hello there [Answer]", last("Bob"));
		assertEquals("suggest_command /message Alice ", click("Bob", "[Answer]"));
		assertEquals("From Bob: hello there [Answer]", last("Alice"));
		assertEquals("suggest_command /message Bob ", click("Alice", "[Answer]"));
		run("Alice: /message bob she said \"yes\"");
		assertEquals("From Alice: she said \"yes\" [Answer]", last("Bob"));

		clear();
		run("Bob: /message zed hello", "Bob: /message Alice");
		assertEquals(Arrays.asList("Unknown player: zed", "/message <player> <message>"), texts("Bob"));

		// From the console the sender shows as CONSOLE to Bob, while the console's own line keeps
		// its colour codes.
		run("message Bob from the console");
		assertEquals("§6To §rBob§6:§r from the console", lastOnConsole());
		assertEquals("From CONSOLE: from the console", last("Bob"));
	}

	@Test
	public void clickChatAdminReloadsAndSwitchesTheLanguage() throws Exception {
		start("ProtocolLib");
		run("op Alice", "join Alice", "join Bob");
		clear();
		run("Alice: /clickchatadmin", "clickchatadmin lang", "Bob: /clickchatadmin");
		assertEquals(Arrays.asList("ClickChat v1.0", "Admin commands:", "[Change the language]", "[Reload the config]"), texts("Alice"));
		assertEquals("run_command /clickchatadmin lang", click("Alice", "[Change the language]"));
		assertEquals(Arrays.asList("English: clickchatadmin lang en", "Français : clickchatadmin lang fr"), console().subList(console().size() - 2, console().size()));
		assertEquals("You don't have the permission.", last("Bob"));

		run("Alice: /clickchatadmin lang", "Alice: /clickchatadmin lang fr", "Alice: /commands");
		assertEquals("run_command /clickchatadmin lang fr", click("Alice", "[Français]"));
		assertEquals("ClickChat parle maintenant français.", texts("Alice").get(texts("Alice").size() - 3));
		assertTrue(last("Alice").startsWith("Message, Expulser, Bannir"));
		assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/ClickChat/save.yml").toPath()), StandardCharsets.UTF_8).contains("lang: fr"));

		Files.write(new File(folder.getRoot(), "plugins/ClickChat/config.yml").toPath(), "defactions:\n  say: true\n".getBytes(StandardCharsets.UTF_8));
		run("clickchatadmin reload", "clickchatadmin lang en", "Alice: /commands");
		// The reload answers in French, the language still in force at that point, and lang en
		// prints exactly one console line after it.
		assertEquals("§2Configuration rechargée.", console().get(console().size() - 2));
		assertEquals("Say", last("Alice"));
	}

	@Test
	public void settingsLeaveOutADefaultAction() throws Exception {
		File config = new File(folder.getRoot(), "plugins/ClickChat/config.yml");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "defactions:\n  kick: true\n  say: false\n  stop: true\n".getBytes(StandardCharsets.UTF_8));
		start("ProtocolLib");
		// With say set to false, the list shows only Kick and Stop, and the test expects
		// /cclickevent say to send Alice nothing after that list.
		run("op Alice", "join Alice", "Alice: /commands", "Alice: /cclickevent say");
		assertEquals("Kick & Stop", last("Alice"));
	}
}
