/* Stand-in of the multiplayer client library: relays chat in-process, no server, no network. */
package com.shephertz.app42.gaming.multiplayer.client.listener;

public interface ChatRequestListener {
	public void onSendChatDone(byte result);
}
