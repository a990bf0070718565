/*
 * Lists the names under which values are put into and read from Intent extras, so every sender and
 * reader spells each key the same way.
 */
package com.brivonix.vega.android;

/**
 * Names of the intent extras. Most keys equal the constant name, but REQUIRED and TOO_OFTEN use a
 * package prefix, so always read them through getKey().
 */
public enum K
{
    EXTRAS("EXTRAS"),

    UI_MESSAGE("UI_MESSAGE"),
    R_UI_MESSAGE("R_UI_MESSAGE"),
    BACK_INTENT("BACK_INTENT"),

    TABLE_SIZE("TABLE_SIZE"),
    MIN_STAKE("MIN_STAKE"),
    MAX_STAKE("MAX_STAKE"),
    MIN_BUY_IN("MIN_BUY_IN"),
    MAX_BUY_IN("MAX_BUY_IN"),

    CHAT_MSG_ID("CHAT_MSG_ID"),
    LIMIT("LIMIT"),
    REQUIRED("com.brivonix.vega.REQUIRED"),
    TOO_OFTEN("com.brivonix.vega.TOO_OFTEN"),

    PLAYER_ID("PLAYER_ID"),
    JOINED_TO_LOBBY("JOINED_TO_LOBBY"),

    LOBBY_ID("LOBBY_ID"),
    PLAY_ROOM_ID("PLAY_ROOM_ID"),
    GAME_TYPE_STRING("GAME_TYPE_STRING"),
    SEAT_ID("SEAT_ID"),

    /**
     * An extra name, separate from the broadcast action I.POKER_ACTION, whose key carries the full
     * package prefix.
     */
    POKER_ACTION("POKER_ACTION"),
    BET("BET")
    ;

    private final String key;

    private K(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
}
