/*
 * Enumerates two currency values, CHIPS and GOLD, with no attached data.
 */
package com.brivonix.vega.android.game;

public enum GameCurrency
    {
        CHIPS,
        GOLD
    }
