/*
 * Replaces Robolectric's ordered-broadcast sending with a delivery that runs as one task on the
 * main looper. Sending only posts that task. When the task runs, it collects the registered
 * receivers whose filter matches the action and orders them by falling priority. It then calls
 * each one's onReceive with a fresh ordered PendingResult and stops at the first receiver that
 * aborts.
 */
package com.brivonix.vega.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowContextImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Android's system server delivers an ordered broadcast on the main thread to one receiver after
 * another, by priority, until one aborts it, and only then the next broadcast. Robolectric hands
 * a receiver the result of a broadcast sent from a background thread while it still holds the
 * last one, and then finds that result already finished; so here each ordered broadcast is
 * delivered whole on the main thread, as Android does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class MainThreadBroadcasts extends ShadowContextImpl {

    /**
     * This may be called from any thread and returns at once; nothing is received until the main
     * looper runs the posted task. receiverPermission plays no part in delivery.
     */
    @Implementation
    @Override
    protected void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        new Handler(Looper.getMainLooper()).post(() -> deliver(intent));
    }

    private static void deliver(Intent intent) {
        // The receivers are copied into a new list, so sorting leaves the shadow's registered list
        // untouched. Matching looks only at the action, not at categories or data.
        List<ShadowApplication.Wrapper> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.matchAction(intent.getAction())) {
                receivers.add(w);
            }
        }
        // The comparator has b before a, so priority falls: priorities 0, 10, 5 are delivered as
        // 10, 5, 0. List.sort is stable, so equal priorities keep their registration order.
        receivers.sort((a, b) -> Integer.compare(b.intentFilter.getPriority(), a.intentFilter.getPriority()));
        for (ShadowApplication.Wrapper w : receivers) {
            BroadcastReceiver receiver = w.broadcastReceiver;
            // Each receiver gets its own new result, so an abort is read from that receiver's
            // result alone. No result code or extras pass on to the next receiver.
            receiver.setPendingResult(orderedResult());
            receiver.onReceive(w.context, intent);
            if (receiver.getAbortBroadcast()) {
                break;
            }
        }
    }

    /**
     * Builds the result through the shadow's non-public create factory: code 0, no data, no
     * extras, and an ordered flag of true, so a receiver may abort it as it would an ordered
     * broadcast.
     */
    private static BroadcastReceiver.PendingResult orderedResult() {
        try {
            Method create = ShadowBroadcastPendingResult.class.getDeclaredMethod("create",
                    int.class, String.class, Bundle.class, boolean.class);
            create.setAccessible(true);
            return (BroadcastReceiver.PendingResult) create.invoke(null, 0, null, null, true);
        } catch (ReflectiveOperationException e) {
            // A failed lookup or call becomes an unchecked exception, thrown inside the posted
            // task on the main looper.
            throw new IllegalStateException(e);
        }
    }
}
