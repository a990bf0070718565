/*
 * Creates loggers named by a class's simple name, choosing the Android or the console
 * implementation from the ConfigSettings environment flag, read on each call.
 */
package com.brivonix.vega.android.infrastructure.logging;

import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;

public class LoggerFactory {
	public static Logger createLogger(Object o) {
		return createLogger(o.getClass());
	}

	public static Logger createLogger(Class clazz) {
		return createLogger(clazz.getSimpleName());
	}

	public static Logger createLogger(String s) {
		return ConfigSettings.isAndroidEnvironment() ? new AndroidLogger(s) : new ConsoleLogger(s);
	}
}
