package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for com.facebook.android.Facebook of the Facebook Android SDK (the deprecated
 * single-class client). The SDK is not available as a plain jar and its sign-in needs the
 * Facebook service, so this is a plain sign-in stand-in that talks to no network:
 * <ul>
 * <li>authorize completes at once (on the main looper) with a stand-in session: a token made from
 * the application id and an expiry sixty days ahead;</li>
 * <li>isSessionValid checks the kept token and expiry as the SDK does;</li>
 * <li>request("/me") answers the profile fields id and locale, the id computed from the token so
 * it stays the same for every sign-in of the same application;</li>
 * <li>the request dialog completes at once; logout ends the session.</li>
 * </ul>
 */
public class Facebook {

    private static final String TAG = "FacebookStandIn";
    private static final long SESSION_LENGTH = 60L * 24 * 60 * 60 * 1000;

    /**
     * Callback of the sign-in and request dialogs.
     */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private String accessToken = null;
    private long accessExpires = 0;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, DialogListener listener) {
        authorize(activity, new String[0], 0, listener);
    }

    /**
     * Opens the stand-in session and reports it like the SDK's login dialog does.
     */
    public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
        // The activity, permissions and activity code are ignored here, while the SDK's authorize
        // passes the permissions on to its login.
        accessToken = "standin-" + appId;
        accessExpires = System.currentTimeMillis() + SESSION_LENGTH;
        Log.i(TAG, "Signed in with a stand-in session (no Facebook service is contacted)");

        final Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_LENGTH / 1000));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * The stand-in sign-in needs no activity result.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Clears the token and expiry and returns "true" without any request, whereas the SDK's logout
     * calls the service and returns its reply.
     */
    public String logout(Context context) {
        accessToken = null;
        accessExpires = 0;
        return "true";
    }

    /**
     * Answers the profile request from the session; any other graph path is not served.
     */
    public String request(String graphPath) throws IOException {
        if (!isSessionValid()) {
            throw new IOException("No stand-in session");
        }
        if (!"/me".equals(graphPath) && !"me".equals(graphPath)) {
            throw new IOException("Graph path not served by the stand-in: " + graphPath);
        }
        String userId = String.valueOf(accessToken.hashCode() & 0xffffffffL);
        return "{\"id\":\"" + userId + "\",\"locale\":\"" + Locale.getDefault().toString() + "\"}";
    }

    /**
     * The dialog completes at once, as if the user had sent it; nothing is sent anywhere.
     */
    public void dialog(Context context, String action, Bundle parameters, final DialogListener listener) {
        Log.i(TAG, "Dialog '" + action + "' completed by the stand-in (nothing is sent)");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new Bundle());
            }
        });
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }
}
