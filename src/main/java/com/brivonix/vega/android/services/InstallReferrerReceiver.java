/*
 * Forwards the install referrer to a background worker on each broadcast.
 */
package com.brivonix.vega.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the market's com.android.vending.INSTALL_REFERRER broadcast and hands its "referrer"
 * extra to a {@link MobpartnerWorker}.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra returns null when the extra is absent, and that null is passed on as is.
        // The worker is started and no reference to it is kept.
        new MobpartnerWorker(intent.getStringExtra("referrer")).start();
    }
}
