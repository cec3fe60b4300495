/*
 * Declares callbacks for the results of zone-level requests: deleting and creating rooms, listing
 * all or matched rooms, listing online users, reading live user info, setting custom user data,
 * and counting users and rooms. Each callback takes one event object, and several event types are
 * shared between callbacks.
 */
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;

public interface ZoneRequestListener {
	public void onDeleteRoomDone(RoomEvent event);
	public void onCreateRoomDone(RoomEvent event);
	public void onGetAllRoomsDone(AllRoomsEvent event);
	public void onGetMatchedRoomsDone(MatchedRoomsEvent event);
    public void onGetOnlineUsersDone(AllUsersEvent event);
    public void onGetLiveUserInfoDone(LiveUserInfoEvent event);
    /**
     * Takes a LiveUserInfoEvent, the same type as the live-info query, and the count callbacks
     * below reuse AllUsersEvent and RoomEvent.
     */
    public void onSetCustomUserDataDone(LiveUserInfoEvent event);
    public void onGetUsersCountDone(AllUsersEvent event);
    public void onGetRoomsCountDone(RoomEvent event);
}
