/*
 * Field names read from the parsed /me profile map for the user ID and the locale.
 */
package com.brivonix.vega.android.sn.facebook;

public class FbKeys {

    public static final String KEY_USER_ID    = "id";
    public static final String KEY_USER_LOCALE = "locale";

}
