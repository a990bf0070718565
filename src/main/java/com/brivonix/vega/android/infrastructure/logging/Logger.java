/*
 * Base for logging at debug, info, warn and error levels; isDebugEnabled asks ConfigSettings,
 * which answers true until a remote config is set.
 */
package com.brivonix.vega.android.infrastructure.logging;

import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;

public abstract class Logger {
	public boolean isDebugEnabled() {
		return ConfigSettings.getInstance().isDebugEnabled();
	}

	public abstract void d(String message);

	public abstract void i(String message);

	public abstract void w(String message);

	public abstract void e(String message);

	public abstract void e(String message, Throwable t);
}
