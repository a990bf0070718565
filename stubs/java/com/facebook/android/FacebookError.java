package com.facebook.android;

/**
 * Stand-in for com.facebook.android.FacebookError of the Facebook Android SDK (a Graph API or
 * dialog error). The SDK is not available as a plain jar; the stand-in sign-in never raises it,
 * the app only names the type in its dialog listeners.
 */
public class FacebookError extends RuntimeException {

    /**
     * The SDK's FacebookError also takes an error type and code, with getters for both; this stub
     * keeps only the message.
     */
    public FacebookError(String message) {
        super(message);
    }
}
