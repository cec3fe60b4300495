/* Stand-in of the multiplayer client library: relays chat in-process, no server, no network. */
package com.shephertz.app42.gaming.multiplayer.client.events;

/** Only named by ZoneRequestListener; this stand-in never sends it. */
public class AllUsersEvent {
}
