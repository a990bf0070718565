/*
 * Handler base whose messages go to unsafeHandleMessage, where any thrown Exception is logged
 * instead of escaping the message loop.
 */
package com.brivonix.vega.android.util;

import android.os.Handler;
import android.os.Message;

import com.brivonix.vega.android.infrastructure.logging.Logger;

public abstract class SafeHandler extends Handler {
	public final Logger l;

	protected SafeHandler(Logger logger) {
		// The no-argument Handler constructor binds to the calling thread's Looper.
		super();
		this.l = logger;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			unsafeHandleMessage(msg);
		} catch (Exception e) {
			l.e("Exception in Handler", e);
		}
	}

	abstract public void unsafeHandleMessage(Message msg) throws Exception;
}
