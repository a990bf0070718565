/*
 * Holds process-wide static settings: a fixed server host and title, plus public mutable session,
 * device, channel, cache and network fields that start null or at defaults.
 */
package com.jalvedex.cross.internal;

public final class AppConfig {

	public final static String HOST = "http://api.crosspromo.example";
	public final static String moreGamesTitle = "More Free Games";
	public static String sessionId = null;
	public static String deviceId = null;
	public static String channel = null;
	public static String version = null;
	public static String cacheDir = null;

	public static int retryCount = 0;

	public static int timeoutMillis = 30000;

	public static String APP_ID = null;
	public static String packageName = null;
}
