// Stand-in for ProtocolLib's PacketType: only the chat packet that the server sends.
package com.comphenix.protocol;

public class PacketType {
	public static class Play {
		public static class Server {
			public static final PacketType CHAT = new PacketType();
		}
	}
}
