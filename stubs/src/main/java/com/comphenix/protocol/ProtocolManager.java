// Stand-in for ProtocolLib's ProtocolManager: a chat packet passes each packet listener, then reaches the player.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class ProtocolManager {
	private final List<PacketAdapter> listeners = new ArrayList<>();

	public void addPacketListener(PacketAdapter listener) {
		listeners.add(listener);
	}

	public void sendServerPacket(Player player, PacketContainer packet) throws InvocationTargetException {
		// Listeners here get every packet, unlike ProtocolLib, which passes only the types they
		// registered.
		for (PacketAdapter listener : listeners)
			listener.onPacketSending(new PacketEvent(packet));
		player.receive(packet.getChatComponents().read(0).getJson());
	}
}
