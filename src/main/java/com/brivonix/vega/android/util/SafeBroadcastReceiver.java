/*
 * Wraps broadcast handling so that an Exception thrown by the subclass's receive is logged through
 * the given logger instead of leaving onReceive.
 */
package com.brivonix.vega.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivonix.vega.android.infrastructure.logging.Logger;

public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
	public final Logger l;
	
	protected SafeBroadcastReceiver(Logger logger) {
		this.l = logger;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			receive(context, intent);
		} catch (Exception e) {
			l.e("Unhandled exception in receiver", e);
		}
	}
	
	public abstract void receive(Context context, Intent intent);
}
