/*
 * Keeps SDK-wide state in static fields: the host's context and the optional click delegate. The
 * private constructor blocks instances, so every caller sees the same values.
 */
package com.jalvedex.cross.promotion;

import android.content.Context;

import org.json.JSONObject;

/**
 * Entry point of the cross-promotion SDK: the caller hands over its context (read by FileCache,
 * so it must be set before any panel or ad is shown) and may set a click delegate. The close
 * delegate is given to FullADActivity.setCloseDelegate.
 */
public final class CrossPromotion {
    /**
     * Public and unguarded; it stays null until the host sets it.
     */
    public static Context ctx = null;

    /**
     * When null, clicks are reported to nobody; BannerAdView checks for that before calling.
     */
    private static ClickDelegate clickDelegate = null;

    private CrossPromotion() {
    }

    public static ClickDelegate getClickDelegate() {
        return clickDelegate;
    }

    public static void setClickDelegate(ClickDelegate delegate) {
        clickDelegate = delegate;
    }

    /**
     * Told of each item click, with its {"type": ...} event, before the click URL opens.
     */
    public interface ClickDelegate {
        void click(JSONObject event);
    }

    /**
     * Told once when the full-screen ad closes.
     */
    public interface CloseDelegate {
        void closed();
    }
}
