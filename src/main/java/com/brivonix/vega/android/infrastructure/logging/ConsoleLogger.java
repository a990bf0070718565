/*
 * Logger that prints each message to standard output; the Throwable variant adds the exception
 * message and prints its stack trace.
 */
package com.brivonix.vega.android.infrastructure.logging;

public class ConsoleLogger extends Logger {
	private final String clazz;

	public ConsoleLogger(String clazz) {
		this.clazz = clazz;
	}

	public void d(String message) {
		out("DEBUG", message);
	}

	public void i(String message) {
		out("INFO", message);
	}

	public void w(String message) {
		out("WARN", message);
	}

	public void e(String message) {
		out("ERROR", message);
	}

	public void e(String message, Throwable t) {
		out("ERROR", message + "\n" + t.getMessage());
		t.printStackTrace();
	}

	private void out(String lvl, String message) {
		// Lines read 'name [LEVEL] message', for example 'T [WARN] Skip view: 5'.
		System.out.println(clazz + " [" + lvl + "] " + message);
	}
}
