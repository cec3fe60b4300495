/* Stand-in of the multiplayer client library: relays chat in-process, no server, no network. */
package com.shephertz.app42.gaming.multiplayer.client.command;

public class WarpResponseResultCode {
	public static final byte SUCCESS = 0;
	/** bad or missing keys, or not connected */
	public static final byte AUTH_ERROR = 1;
	/** no room id */
	public static final byte BAD_REQUEST = 4;
}
