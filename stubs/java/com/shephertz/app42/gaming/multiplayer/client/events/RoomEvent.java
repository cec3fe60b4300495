/* Stand-in of the multiplayer client library: relays chat in-process, no server, no network. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomEvent {
	private final RoomData data;
	private final byte result;

	public RoomEvent(RoomData data, byte result) {
		this.data = data;
		this.result = result;
	}

	public RoomData getData() { return data; }

	public byte getResult() { return result; }
}
