/*
 * Stand-in of the multiplayer client library: relays chat in-process, no server, no network.
 * State changes at once; listeners are called back later on the main thread. A chat message goes to
 * every connected client of this process subscribed to the sender's joined room, the sender included.
 */
package com.shephertz.app42.gaming.multiplayer.client;

import android.os.Handler;
import android.os.Looper;

import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WarpClient {
	private static final List<WarpClient> connected = new CopyOnWriteArrayList<>();
	private static WarpClient instance;

	private final boolean keysOk;
	private String userName, joinedRoom, subscribedRoom;
	private final List<ConnectionRequestListener> connectionListeners = new CopyOnWriteArrayList<>();
	private final List<RoomRequestListener> roomListeners = new CopyOnWriteArrayList<>();
	private final List<NotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
	private final List<ChatRequestListener> chatListeners = new CopyOnWriteArrayList<>();

	/** A client of its own, e.g. another user in the same room; getInstance() keeps the one initialize made. */
	public WarpClient(String apiKey, String secretKey) {
		keysOk = apiKey != null && apiKey.length() > 0 && secretKey != null && secretKey.length() > 0;
	}

	/** Makes the client getInstance() returns; with a null or empty key it fails and that client cannot connect. */
	public static byte initialize(String apiKey, String secretKey) {
		instance = new WarpClient(apiKey, secretKey);
		return instance.keysOk ? WarpResponseResultCode.SUCCESS : WarpResponseResultCode.AUTH_ERROR;
	}

	public static WarpClient getInstance() { return instance; }

	public void addConnectionRequestListener(ConnectionRequestListener l) { connectionListeners.add(l); }
	public void removeConnectionRequestListener(ConnectionRequestListener l) { connectionListeners.remove(l); }
	public void addRoomRequestListener(RoomRequestListener l) { roomListeners.add(l); }
	public void removeRoomRequestListener(RoomRequestListener l) { roomListeners.remove(l); }
	public void addNotificationListener(NotifyListener l) { notifyListeners.add(l); }
	public void removeNotificationListener(NotifyListener l) { notifyListeners.remove(l); }
	public void addChatRequestListener(ChatRequestListener l) { chatListeners.add(l); }
	public void removeChatRequestListener(ChatRequestListener l) { chatListeners.remove(l); }

	public void connectWithUserName(String name) {
		final ConnectEvent event = new ConnectEvent(keysOk && name != null && name.length() > 0
				? WarpResponseResultCode.SUCCESS : WarpResponseResultCode.AUTH_ERROR);
		if (event.getResult() == WarpResponseResultCode.SUCCESS) {
			userName = name;
			if (!connected.contains(this)) connected.add(this);
		}
		post(new Runnable() { public void run() {
			for (ConnectionRequestListener l : connectionListeners) l.onConnectDone(event);
		}});
	}

	public void joinRoom(String roomId) {
		final RoomEvent event = new RoomEvent(new RoomData(roomId), roomResult(roomId));
		if (event.getResult() == WarpResponseResultCode.SUCCESS) joinedRoom = roomId;
		post(new Runnable() { public void run() {
			for (RoomRequestListener l : roomListeners) l.onJoinRoomDone(event);
		}});
	}

	public void subscribeRoom(String roomId) {
		final RoomEvent event = new RoomEvent(new RoomData(roomId), roomResult(roomId));
		if (event.getResult() == WarpResponseResultCode.SUCCESS) subscribedRoom = roomId;
		post(new Runnable() { public void run() {
			for (RoomRequestListener l : roomListeners) l.onSubscribeRoomDone(event);
		}});
	}

	/** Sends to the joined room. */
	public void sendChat(String message) {
		final byte result = roomResult(joinedRoom);
		if (result == WarpResponseResultCode.SUCCESS) {
			final ChatEvent event = new ChatEvent(userName, message);
			for (final WarpClient c : connected) {
				if (joinedRoom.equals(c.subscribedRoom)) post(new Runnable() { public void run() {
					for (NotifyListener l : c.notifyListeners) l.onChatReceived(event);
				}});
			}
		}
		post(new Runnable() { public void run() {
			for (ChatRequestListener l : chatListeners) l.onSendChatDone(result);
		}});
	}

	/**
	 * The roomId argument is ignored here, and whatever room was joined is cleared, unlike the
	 * library, which leaves the room it is given; no room listener is called back.
	 */
	public void leaveRoom(String roomId) { joinedRoom = null; }

	/**
	 * The roomId argument is ignored here, and whatever room was subscribed is cleared, unlike the
	 * library, which unsubscribes the room it is given.
	 */
	public void unsubscribeRoom(String roomId) { subscribedRoom = null; }

	/**
	 * No listener is called back here, unlike the library, which reports the end of the connection
	 * to its connection listeners.
	 */
	public void disconnect() {
		connected.remove(this);
		joinedRoom = null;
		subscribedRoom = null;
	}

	private byte roomResult(String roomId) {
		if (!connected.contains(this)) return WarpResponseResultCode.AUTH_ERROR;
		return roomId != null && roomId.length() > 0 ? WarpResponseResultCode.SUCCESS : WarpResponseResultCode.BAD_REQUEST;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
