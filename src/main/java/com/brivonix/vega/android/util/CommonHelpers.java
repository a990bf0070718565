/*
 * Static helpers shared across the app's Android screens: reading display size and density,
 * converting between dp, sp and pixels, raising a critical-error broadcast, caching the SIM
 * country, persisting a user-chosen locale, and listing enabled social networks in a per-country
 * order. Most methods read resources through VegaApplication.getInstance(), so the application
 * object must exist before they are called; the methods that take an Activity query that
 * activity's window service instead. The only mutable state is the cached country string, filled
 * on the first getCountry call and reused by getAvailableOrderedSNList when it is given no country
 * code.
 */
package com.brivonix.vega.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.K;
import com.brivonix.vega.android.SNOrder;
import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfig;
import com.brivonix.vega.android.sn.SocialNetworkType;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CommonHelpers {
    public static final Logger L = LoggerFactory.createLogger(CommonHelpers.class);

    /**
     * Width and height in pixels of the default display as the window manager reports them, in
     * that order; getScreenWidth and getScreenHeight return the same two values separately.
     */
    public static Pair<Integer, Integer> getScreenDimensions(Activity ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();
        return new Pair<Integer, Integer>(width, height);
    }

    public static int getScreenWidth(Activity ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getWidth();
    }

    public static int getScreenHeight(Activity ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * Returns the density bucket in dots per inch, e.g. 160 at baseline density or 240 on a
     * high-density screen.
     */
    public static int getScreenDpi(Activity ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) ctx.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metrics);

        return metrics.densityDpi;
    }

    /**
     * Must run before the activity sets its content view, because Android rejects
     * requestWindowFeature once content has been added; it removes the title and also makes the
     * window full screen.
     */
    public static void turnOffTitleBar(Activity ctx) {
        ctx.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ctx.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Expects the error data to be a semicolon-separated string whose first field is passed on as
     * the error message, e.g. "KEY;extra" reports "KEY". Data that is not a string is only logged,
     * and no broadcast is sent.
     */
    public static void reportRpcException(final Context ctx, final Object data) {
        if (!(data instanceof String)) {
            L.e("RPC error data is not string: " + data);
        } else {
            String error = (String) data;
            String[] errorComponents = error.split(";");
            // String.split drops trailing empty fields, so data made only of separators, such as
            // ";;", yields zero components and reaches the else branch. An empty string still
            // yields one empty component and is reported.
            if (errorComponents.length > 0) {
                String messageKey = errorComponents[0];
                reportError(ctx, messageKey);
            } else {
                L.e("Empty exceptional RPC response: " + data);
            }
        }
    }

    public static void reportError(final Context ctx) {
        // The null literal selects the String overload, so the broadcast carries neither message
        // extra.
        reportError(ctx, null);
    }

    public static void reportError(final Context ctx, int messageResId) {
        reportError(ctx, Integer.valueOf(messageResId), null);
    }

    public static void reportError(final Context ctx, String errorMessage) {
        reportError(ctx, null, errorMessage);
    }

    /**
     * The public reportError overloads all end here, and each sets at most one of the two
     * arguments. The new Throwable gives the log a stack trace of the caller even though nothing
     * is thrown. The intent goes out as an ordered broadcast with no receiver permission, so
     * receivers run one at a time and any of them can stop it.
     */
    private static void reportError(final Context ctx, Integer messageResId, String errorMessage) {
        L.e("Reporting critical error: " + messageResId + " / " + errorMessage, new Throwable());
        Intent errorIntent = I.CRITICAL_ERROR.createIntent();

        if (messageResId != null) {
           errorIntent.putExtra(K.R_UI_MESSAGE.getKey(), messageResId);
        }
        if (errorMessage != null) {
            errorIntent.putExtra(K.UI_MESSAGE.getKey(), errorMessage);
        }
        ctx.sendOrderedBroadcast(errorIntent, null);
    }

    /**
     * Cached SIM country code shared by all callers; it stays null until getCountry stores a
     * value.
     */
    private static String country = null;

    /**
     * Queries the telephony service only while the cache is null, so if getSimCountryIso returns
     * null the next call queries again.
     */
    public static String getCountry(Context ctx) {
        if (country == null) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            country = tm.getSimCountryIso();
            return country;
        } else {
            return country;
        }
    }

    /**
     * Builds the list from networks that are both supported and enabled by remote config: first
     * those named in the country's order, in that order, then the rest. A null cc falls back to
     * the SIM country. Each matched network is removed from the working set, so a duplicate in the
     * order list is added once, and the final addAll appends only the remainder, in HashSet
     * iteration order, which is not fixed. Example: order [B, A, C] with available {A, B, D} gives
     * B, A, then D.
     */
    public static List<SocialNetworkType> getAvailableOrderedSNList(Context ctx, String cc) {
        if (cc == null) {
            cc = getCountry(ctx);
        }

        List<SocialNetworkType> result = new LinkedList<SocialNetworkType>();
        Set<SocialNetworkType> availableSNSet = getAvailableSocialNetworkSet();
        SNOrder snOrder = SNOrder.getInstance();
        List<SocialNetworkType> snOrderForCC = snOrder.getSnOrderForCC(cc);
        if (snOrderForCC != null) {
            for (SocialNetworkType sn : snOrderForCC) {
                if (availableSNSet.contains(sn)) {
                    result.add(sn);
                    availableSNSet.remove(sn);
                }
            }
        }
        result.addAll(availableSNSet);

        return result;
    }

    /**
     *  Converts dp (density independent pixel) to real pixels.
     */
    public static int dtp(int dpValue) {
        // Uses integer arithmetic, so the result truncates: 10 dp at 240 dpi gives 10*240/160 = 15
        // px, while 3 dp at 200 dpi gives 600/160 = 3 rather than 3.75.
        final int densityDpi = VegaApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        return dpValue * densityDpi / 160;
    }

    /**
     * Float version of dtp with no truncation: 3 dp at 200 dpi gives 3.75 px.
     */
    public static float dtpf(float dpValue) {
        final float densityDpi = VegaApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        return dpValue * densityDpi / 160f;
    }

    /**
     * Converts Scale-independent pixel value to real pixels.
     */
    public static int stp(int spValue) {
        // scaledDensity includes the user's font-size setting, so 14 sp at density 1.5 with a font
        // scale of 1.2 gives round(14 * 1.8) = 25 px.
        final float fontScale = VegaApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return Math.round(spValue * fontScale);
    }


    /**
     * Converts real pixels to dip (density independent pixels).
     */
    public static int ptd(int pxValue) {
        // Inverse of dtp with the same integer truncation: 15 px at 240 dpi gives 15*160/240 = 10
        // dp.
        final int densityDpi = VegaApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        return pxValue * 160 / densityDpi;
    }

    public static ScreenSizeGroup getScreenSizeGroup() {
        // Passes the whole screenLayout bit field to ScreenSizeGroup.valueBy, which picks the
        // group.
        Configuration conf = VegaApplication.getInstance().getResources().getConfiguration();
        return ScreenSizeGroup.valueBy(conf.screenLayout);
    }

    /**
     * Preference keys written by saveUserLocale and read back by getUserLocale.
     */
    public static final String LOCALE_LANGUAGE = "LOCALE_LANGUAGE";
    public static final String LOCALE_COUNTRY = "LOCALE_COUNTRY";

    /**
     * Returns null when no language has been saved; a saved language with no stored country gives
     * a locale whose country is empty.
     */
    public static Locale getUserLocale() {
        Locale locale = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VegaApplication.getInstance());
        String lang = prefs.getString(LOCALE_LANGUAGE, null);
        if (lang != null) {
            String country = prefs.getString(LOCALE_COUNTRY, "");
            locale = new Locale(lang, country);
        }
        return locale;
    }

    public static void saveUserLocale(Locale locale) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VegaApplication.getInstance());
        // Each key is committed through its own synchronous editor, and getUserLocale treats the
        // language key alone as the sign that a locale was saved.
        prefs.edit().putString(LOCALE_LANGUAGE, locale.getLanguage()).commit();
        prefs.edit().putString(LOCALE_COUNTRY, locale.getCountry()).commit();
    }

    /**
     * Any failure, whether a missing application instance or a failed package lookup, yields 1.
     */
    public static int getVersionCode() {
        try {
            VegaApplication app = VegaApplication.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Keeps only the locally supported networks that remote config switches on. A fresh set is
     * built on each call, so getAvailableOrderedSNList can remove entries from it freely.
     */
    private static Set<SocialNetworkType> getAvailableSocialNetworkSet() {
        ConfigSettings cfs = ConfigSettings.getInstance();
        RemoteConfig rc = cfs.getRemoteConfig();
        Set<SocialNetworkType> result = new HashSet<SocialNetworkType>();
        for (SocialNetworkType sn : cfs.getSupportedSocialNetworkList()) {
            if (rc.getSocialNetworkListConfiguration().isEnabled(sn)) {
                result.add(sn);
            }
        }
        return result;
    }

    /**
     * Returns an account only when the device holds exactly one Google account; with none or with
     * several it returns null instead of choosing one.
     */
    public static Account getGoogleAccount() {
        AccountManager accountManager = (AccountManager) VegaApplication.getInstance().getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        if (accounts.length == 1) {
            return accounts[0];
        } else {
            return null;
        }
    }


    /**
     * Lookup table that maps a digit value from 0 to 9 to its character for secondsToStr.
     */
    public static final String digits = "0123456789";
    public static String secondsToStr(long timeParam) {
        // Narrows the value to int, then formats it the same way as the int overload.
        return secondsToStr((int) timeParam);
    }

    public static String secondsToStr(int timeParam) {
        // Formats seconds as hh:mm:ss and drops the sign of negative input: 3725 gives h=1, m=2,
        // s=5 and "01:02:05".
        if (timeParam < 0) {
            timeParam = -timeParam;
        }
        final int s = timeParam % 60;
        // Works for any non-negative input; hours of 100 or more take extra leading digits, so
        // 360000 seconds gives "100:00:00".
        final int m = ((timeParam/60) % 60);
        final int h = timeParam / 3600;
        final char[] result = "00:00:00".toCharArray();
        // Only the last two digits of the hour go into the template; any hundreds are prefixed on
        // return.
        result[0] = digits.charAt((h/10) % 10);
        result[1] = digits.charAt(h%10);
        result[3] = digits.charAt(m/10);
        result[4] = digits.charAt(m%10);
        result[6] = digits.charAt(s/10);
        result[7] = digits.charAt(s%10);
        return (h >= 100 ? (h / 100) + new String(result) : new String(result));
    }
}
