package com.facebook.android;

/**
 * Stand-in for com.facebook.android.DialogError of the Facebook Android SDK (a dialog that failed
 * to load). The SDK is not available as a plain jar; the stand-in sign-in never raises it, the app
 * only names the type in its dialog listeners.
 */
public class DialogError extends Throwable {

    /**
     * Unlike the SDK, the code and the URL are not kept separately.
     */
    public DialogError(String message, int errorCode, String failingUrl) {
        super(message + " (" + errorCode + ", " + failingUrl + ")");
    }
}
