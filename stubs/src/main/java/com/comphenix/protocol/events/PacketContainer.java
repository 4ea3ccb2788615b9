// Stand-in for ProtocolLib's PacketContainer: a chat packet, with its one chat component.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

public class PacketContainer {
	private final StructureModifier<WrappedChatComponent> chatComponents = new StructureModifier<>(1);

	public PacketContainer(PacketType type) {
	}

	public StructureModifier<WrappedChatComponent> getChatComponents() {
		return chatComponents;
	}
}
