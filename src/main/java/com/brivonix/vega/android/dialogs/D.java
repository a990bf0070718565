/*
 * Eighteen distinct int constants, 1 through 18, one for each dialog kind by name, such as ERROR,
 * RAISE, BET and BUY_CHIPS. Nothing is computed here, so a new entry has to take an unused number
 * to keep every code unique.
 */
package com.brivonix.vega.android.dialogs;

public class D {
    public static final int ERROR = 1;
    public static final int RAISE = 2;
    public static final int BET = 3;
    public static final int LEAVE_GAME = 4;
    public static final int BUY_IN = 5;
    public static final int SAT_OUT_OPTIONS = 6;
    public static final int SELECT_TABLE = 7;
    public static final int SELECT_TABLE_FAIL = 8;
    public static final int PLAYER_INFO = 9;
    public static final int FORCED_UPDATE = 10;
    public static final int BUY_CHIPS = 11;
    public static final int DAILY_BONUS = 12;
    public static final int UNLOCK_FULL_MODE = 13;
    public static final int RESET_PLAY_MONEY = 14;
    public static final int SYSTEM_MESSAGE = 15;
    public static final int BTS_BET = 16;
    public static final int WEEKLY_T_LEADER_LIST = 17;
    public static final int BUY_GIFTS = 18;
}
