/*
 * Gathers device identifiers into static fields when init is called with a Context, reading
 * telephony, settings, Wi-Fi and storage state. Each lookup sits in its own try block, so one
 * failing service is logged and the rest still run. The fields stay null until init runs.
 */
package com.jalvedex.cross.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

/** 
 * 获取手机信息
 */
public final class DeviceInfo {
    /**
     * Null when the telephony lookup throws or returns none; uniqueId prefers it over ANDROID_ID.
     */
    public static String deviceId;
    private static String subscriberId;
    private static String ANDROID_ID;
    /**
     * Never null after init returns: the device id, else ANDROID_ID, else an empty string.
     */
    public static String uniqueId;
    /**
     * Empty when Wi-Fi reports no MAC, but left unchanged, null on a first call, if the Wi-Fi
     * lookup throws.
     */
    public static String macAddress;

    private DeviceInfo() {
        // Util class can't be instantiated
    }

    /** 获取手机信息 */
    public static void init(Context ctx) {
        // get tele info
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            subscriberId = tm.getSubscriberId();
        } catch (Exception e) {
            Helper.logException(e, "Failed to get tele info");
        }

        // get android info
        try {
            ANDROID_ID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing or empty value becomes an empty string, so a successful read never leaves
            // ANDROID_ID null.
            if (ANDROID_ID == null || ANDROID_ID.length() == 0) {
                ANDROID_ID = "";
            }
        } catch (Exception e) {
            Helper.logWarning(e, "Failed to get ANDROID_ID");
        }

        // Example: a null deviceId and an ANDROID_ID of abc give abc; if reading ANDROID_ID threw
        // on the first init it is still null, and the next check turns uniqueId into an empty
        // string.
        uniqueId = (deviceId != null) ? deviceId : ANDROID_ID;
        if (uniqueId == null)
            uniqueId = "";
        if (subscriberId == null)
            subscriberId = "";

        // get display info
        try {
            WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getWidth();
            display.getHeight();
        } catch (Exception e) {
            Helper.logException(e, "Failed to get display info");
        }
        
        // test external storage writable
        try {
            String externalStorageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
                // Any leftover probe file is removed before createNewFile, and the newly created
                // file is deleted again.
                File test = new File(Environment.getExternalStorageDirectory(), "__ppy_tmp");
                if (test.exists())
                    test.delete();
                if (test.createNewFile())
                    test.delete();
            }
        } catch (Exception e) {
            Helper.logWarning(e, "Failed to test external storage writable");
        }

        // get mac of WIFI
        try {
            WifiManager wManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wManager.getConnectionInfo();
            macAddress = wInfo.getMacAddress() != null ? wInfo.getMacAddress() : "";
        } catch (Exception e) {
            Helper.logWarning(e, "Failed to get WIFI MAC");
        }

        // get phone number
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getLine1Number() != null) {
                tm.getLine1Number();
            }
        } catch (Exception e) {
            Helper.logException(e, "Failed to get phone number");
        }
    }
}
