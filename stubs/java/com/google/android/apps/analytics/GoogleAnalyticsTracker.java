package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.google.android.apps.analytics.GoogleAnalyticsTracker of the Google Analytics
 * SDK for Android v1 (a download-only jar whose service no longer takes data). It keeps the
 * current session's account id and the page views it is given; dispatch reaches no server and
 * says so in the log.
 */
public class GoogleAnalyticsTracker {

    private static final String TAG = "GoogleAnalyticsTracker";

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private boolean debug = false;
    private String accountId = null;
    private final List<String> pageViews = new ArrayList<String>();

    private GoogleAnalyticsTracker() {
    }

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void startNewSession(String accountId, Context context) {
        this.accountId = accountId;
        if (debug) {
            Log.d(TAG, "Session started for " + accountId);
        }
    }

    public void trackPageView(String pageUrl) {
        // Page views go into an in-memory list that nothing clears, whereas the SDK stores hits so
        // that a later dispatch can send them.
        pageViews.add(accountId + " " + pageUrl);
        if (debug) {
            Log.d(TAG, "Page view " + pageUrl + " kept for " + accountId);
        }
    }

    /**
     * Nothing is sent: the stand-in reaches no server. The page views stay kept.
     */
    public boolean dispatch() {
        Log.i(TAG, "dispatch: stand-in, no server is reached; " + pageViews.size() + " page view(s) kept, not sent");
        // This stub always returns false, whereas the SDK's dispatch returns true when it has
        // started sending the stored hits.
        return false;
    }

    public void stopSession() {
        if (debug) {
            Log.d(TAG, "Session stopped for " + accountId);
        }
        accountId = null;
    }
}
