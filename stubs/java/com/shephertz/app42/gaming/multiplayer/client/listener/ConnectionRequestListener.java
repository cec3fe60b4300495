/* Stand-in of the multiplayer client library: relays chat in-process, no server, no network. */
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;

/**
 * This stub declares only onConnectDone; the real interface also has onDisconnectDone.
 */
public interface ConnectionRequestListener {
	public void onConnectDone(ConnectEvent event);
}
