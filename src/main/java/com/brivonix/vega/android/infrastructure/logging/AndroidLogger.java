/*
 * Logger that sends each level to the matching android.util.Log call, using the name passed to the
 * constructor as the tag; the two-argument error also logs the Throwable.
 */
package com.brivonix.vega.android.infrastructure.logging;

import android.util.Log;

public class AndroidLogger extends Logger {
	private final String clazz;

	public AndroidLogger(String clazz) {
		this.clazz = clazz;
	}

	public void d(String message) {
		Log.d(clazz, message);
	}

	public void i(String message) {
		Log.i(clazz, message);
	}

	public void w(String message) {
		Log.w(clazz, message);
	}

	public void e(String message) {
		Log.e(clazz, message);
	}

	public void e(String message, Throwable t) {
		Log.e(clazz, message, t);
	}
}
