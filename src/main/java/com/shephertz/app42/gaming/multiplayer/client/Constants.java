/*
 * Holds fixed client settings: a version tag, the lookup server address, the server port, a
 * property size limit in bytes, and keep-alive and UDP wait timings.
 */
package com.shephertz.app42.gaming.multiplayer.client;

public class Constants {
	public static final String VERSION="Java_2.0";
	public static final String lookupServerUrl="http://control.appwarp.shephertz.com/lookup";
	public static final int WarpServerPort = 12346;
	public static final int MAX_PROPERTY_SIZE_BYTES = 2048;
	public static final int WarpKeepAliveInterval = 2000;
	public static final int WarpKeepAliveTimeOut = 6;
	public static final int WarpUDPKeepAliveInterval = 10000;
	public static final int UDP_WAIT_TIME = 3000;
}
