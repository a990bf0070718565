/*
 * Enumerates two gift duration values, MINUTE and MONTH, with no attached data.
 */
package com.brivonix.vega.android.game;

public enum GiftDuration
    {
        MINUTE,
        MONTH
    }
