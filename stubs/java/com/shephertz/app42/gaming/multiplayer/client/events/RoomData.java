/* Stand-in of the multiplayer client library: relays chat in-process, no server, no network. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomData {
	private final String id;

	public RoomData(String id) {
		this.id = id;
	}

	public String getId() { return id; }
}
