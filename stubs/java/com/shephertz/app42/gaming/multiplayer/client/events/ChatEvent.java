/* Stand-in of the multiplayer client library: relays chat in-process, no server, no network. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ChatEvent {
	private final String sender, message;

	public ChatEvent(String sender, String message) {
		this.sender = sender;
		this.message = message;
	}

	public String getSender() { return sender; }

	public String getMessage() { return message; }
}
