/*
 * Checks the rules the jobs rest on. sendToBob puts hand-written chat JSON in a packet, sends it
 * past the registered packet listeners and returns the JSON Bob got, and describe flattens each
 * part to [text style click] for short assertions. The other tests walk the player step of an
 * action and the weather choices when Essentials is reported.
 */
package com.obdator.clickchat;

import static org.junit.Assert.assertEquals;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.util.Arrays;
import java.util.Collections;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;

/** The rules that the jobs rest on: the name pass (translations too), a player step that refuses a name, the Essentials branch. */
public class RulesTest extends ServerHarness {

	/** Sends a chat packet to Bob as a plugin does, and returns what Bob got. */
	private static String sendToBob(String json) throws Exception {
		PacketContainer packet = new PacketContainer(PacketType.Play.Server.CHAT);
		packet.getChatComponents().write(0, WrappedChatComponent.fromJson(json));
		ProtocolLibrary.getProtocolManager().sendServerPacket(player("Bob"), packet);
		return lastPacket("Bob");
	}

	/** Each part that Bob got for that packet as [text style click]. */
	private static String packetToBob(String json) throws Exception {
		return describe(sendToBob(json));
	}

	private static String describe(String json) {
		StringBuilder out = new StringBuilder();
		for (JSONObject part : parts(json)) {
			out.append('[').append(part.get("text"));
			// Only these four style keys are shown, and a click is shown by its value alone, so a
			// run_command click and a suggest_command click look the same.
			for (String key : new String[] {"color", "bold", "underlined", "obfuscated"})
				if (part.containsKey(key))
					out.append(' ').append(key).append('=').append(part.get(key));
			if (part.containsKey("clickEvent"))
				out.append(" click=").append(((JSONObject) part.get("clickEvent")).get("value"));
			out.append(']');
		}
		return out.toString();
	}

	@Test
	public void namePassSplitsColourCodesMatchesDisplayNamesAndKeepsRunCommands() throws Exception {
		start("ProtocolLib");
		run("join Bob", "join Carol &b&nCaz");
		// Each § code starts a new part: gray ab, the matched bob as red Bob with a click, a red
		// space, then a bold x that keeps the red.
		assertEquals("[ab color=gray][Bob color=red click=/player Bob][  color=red][x color=red bold=true]", packetToBob("{\"text\":\"\u00a77ab\u00a7cbob \u00a7lx\"}"));
		assertEquals("[hi ][Caz color=aqua underlined=true click=/player Carol]", packetToBob("{\"text\":\"hi caz\"}"));
		// A part that already runs a command is left alone, while the suggest_command part is
		// split so that its Bob gets the player click.
		assertEquals("[Bob click=/x][  click=/y][Bob click=/player Bob]", packetToBob("{\"text\":\"\",\"extra\":[{\"text\":\"Bob\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/x\"}},"
				+ "{\"text\":\" Bob\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/y\"}}]}"));
		assertEquals("[Bob]", packetToBob("\"Bob\""));
		// In a translation, each argument in with is processed on its own.
		JSONArray with = (JSONArray) ((JSONObject) JSONValue.parse(sendToBob("{\"translate\":\"chat.type.text\",\"with\":[\"Bob\",\"hi bob\"]}"))).get("with");
		assertEquals(Arrays.asList("[Bob click=/player Bob]", "[hi ][Bob click=/player Bob]"), Arrays.asList(describe(with.get(0).toString()), describe(with.get(1).toString())));
		String noText = "{\"text\":\"\",\"extra\":[{\"translate\":\"chat.type.text\"},\" bob\"]}";
		// The test expects this packet, a translation part followed by a bare string in extra, to
		// come back exactly as sent.
		assertEquals(noText, sendToBob(noText));
		player("Bob").sendMessage("Bob\u00a7k \u00a7r");
		assertEquals("[Bob][  obfuscated=true]", describe(lastPacket("Bob")));
	}

	@Test
	public void playerStepRefusesUnknownAndOfflineNamesAndShowsItselfAgain() throws Exception {
		start("ProtocolLib");
		run("op Alice", "join Alice", "join Bob", "join Carol", "quit Carol", "Alice: /cclickevent kick Alice");
		clear();
		// Each refused name, whether unknown or offline, gets its message, and then the step is
		// shown again listing only Bob.
		run("Alice: /cclickevent kick");
		press("Alice", "Another player", "zed");
		press("Alice", "Another player", "carol");
		assertEquals(Arrays.asList("Choose a player:", "Bob", "Another player", "Unknown player: zed", "Choose a player:", "Bob", "Another player",
				"Carol is not online.", "Choose a player:", "Bob", "Another player"), texts("Alice"));

		clear();
		// A ban accepts the offline Carol and goes on to the reason, with nothing run yet.
		run("Alice: /cclickevent ban");
		press("Alice", "Another player", "carol");
		assertEquals("Click to type the reason of the ban or No reason", last("Alice"));
		assertEquals(Collections.emptyList(), server.ran);
	}

	@Test
	public void withEssentialsTheWeatherIsSunOrStorm() throws Exception {
		start("ProtocolLib", "Essentials");
		run("op Alice", "join Alice");
		clear();
		// With Essentials reported, the step offers Clear and Rain, and Rain with a duration
		// becomes weather storm.
		run("Alice: /cclickevent weather");
		assertEquals("Clear Rain ", last("Alice"));
		press("Alice", "Rain");
		press("Alice", "Click to type the duration in seconds", "60");
		assertEquals(Arrays.asList("Alice: weather storm 60"), server.ran);
	}
}
