/* Stand-in of the multiplayer client library: relays chat in-process, no server, no network. */
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;

/**
 * This stub declares only chat; the real interface has many more notifications.
 */
public interface NotifyListener {
	public void onChatReceived(ChatEvent event);
}
