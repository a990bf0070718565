/*
 * Binds each app broadcast event to one fully qualified action string and builds the Intents and
 * IntentFilters for it. A sender calls createIntent, adds extras and broadcasts; a receiver
 * listens through createFilter, or gathers several actions on one filter with addToFilter; code
 * holding only the action string of a received Intent maps it back with valueByKey.
 */
package com.brivonix.vega.android;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Each constant wraps the action string used for app-wide broadcasts, so senders and receivers
 * agree on one name per event.
 */
public enum I
{
    /**
     * Every key is the package prefix plus the constant name; keep that pattern for new constants,
     * because valueByKey returns the first constant in declaration order whose key matches, so two
     * constants sharing a key could never both be found.
     */
    CRITICAL_ERROR("com.brivonix.vega.android.CRITICAL_ERROR"),
    FINISH("com.brivonix.vega.android.FINISH"),
    FINISH_GAME_SERVICE("com.brivonix.vega.android.FINISH_GAME_SERVICE"),

    DISCONNECTED("com.brivonix.vega.android.DISCONNECTED"),
    RECONNECTED("com.brivonix.vega.android.RECONNECTED"),
    START_RECONNECT("com.brivonix.vega.android.START_RECONNECT"),
    RECONNECT_FAIL("com.brivonix.vega.android.RECONNECT_FAIL"),
    GAME_STATE_CHANGED("com.brivonix.vega.android.GAME_STATE_CHANGED"),
    CURRENT_USER_DATA_CHANGED("com.brivonix.vega.android.CURRENT_USER_DATA_CHANGED"),
	CURRENT_USER_INFO_CHANGED("com.brivonix.vega.android.CURRENT_USER_INFO_CHANGED"),
    USER_INFO_RECEIVED("com.brivonix.vega.android.USER_INFO_RECEIVED"),

    LOBBY_LIST_CHANGED("com.brivonix.vega.android.LOBBY_LIST_CHANGED"),
    JOINED_TO_LOBBY("com.brivonix.vega.android.JOINED_TO_LOBBY"),
    PLAYROOM_LIST_CHANGED("com.brivonix.vega.android.PLAYROOM_LIST_CHANGED"),
    JOINED_TO_GAME("com.brivonix.vega.android.JOINED_TO_GAME"),
    PLAYROOM_USERS_LIST_CHANGED("com.brivonix.vega.android.PLAYROOM_USERS_LIST_CHANGED"),

    POKER_SEAT_LIST_CHANGED("com.brivonix.vega.android.POKER_SEAT_LIST_CHANGED"),
    POKER_ACTION("com.brivonix.vega.android.POKER_ACTION"),
    POKER_CURRENT_ACTIONS_RECEIVED("com.brivonix.vega.android.POKER_CURRENT_ACTIONS_RECEIVED"),
    POKER_HAND_RESULT("com.brivonix.vega.android.POKER_HAND_RESULT"),
    USER_JOINED_GAME("com.brivonix.vega.android.USER_JOINED_GAME"),
    USER_LEFT("com.brivonix.vega.android.USER_LEFT"),
    POKER_GAME_STATE_CHANGED("com.brivonix.vega.android.POKER_GAME_STATE_CHANGED"),
    POKER_GAME_STATE_NEW_ROUND("com.brivonix.vega.android.POKER_GAME_STATE_NEW_ROUND"),
    POKER_START_HAND("com.brivonix.vega.android.POKER_START_HAND"),
    POKER_GAME_FINISH("com.brivonix.vega.android.POKER_GAME_FINISH"),
    PLAYER_CARDS_RECEIVED("com.brivonix.vega.android.PLAYER_CARDS_RECEIVED"),

    PLAYROOM_INFO("com.brivonix.vega.android.PLAYROOM_INFO"),
    PLAYROOM_SEAT_MAPPING("com.brivonix.vega.android.PLAYROOM_SEAT_MAPPING"),

    CHAT_JOIN("com.brivonix.vega.android.CHAT_JOIN"),
    CHAT_ROOM_MESSAGE("com.brivonix.vega.android.CHAT_ROOM_MESSAGE"),

    TABLE_LEFT("com.brivonix.vega.android.TABLE_LEFT"),
    SAT_OUT("com.brivonix.vega.android.SAT_OUT"),

    REJOINED_TO_GAME("com.brivonix.vega.android.REJOINED_TO_GAME"),
    FOUND_AND_JOINED_TO_GAME("com.brivonix.vega.android.FOUND_AND_JOINED_TO_GAME"),
    FOUND_AND_JOINED_TO_GAME_FAIL("com.brivonix.vega.android.FOUND_AND_JOINED_TO_GAME_FAIL"),
    FRIEND_LIST_RECEIVED("com.brivonix.vega.android.FRIEND_LIST_RECEIVED"),
    FRIEND_ACTIVITY_LIST_RECEIVED("com.brivonix.vega.android.FRIEND_ACTIVITY_LIST_RECEIVED"),
    ONLINE_FRIEND_LIST_RECEIVED("com.brivonix.vega.android.ONLINE_FRIEND_LIST_RECEIVED"),
    ONLINE_FRIEND_LIST_CHANGED("com.brivonix.vega.android.ONLINE_FRIEND_LIST_CHANGED"),

    PLAYER_USER_LEFT_THE_GAME("com.brivonix.vega.android.PLAYER_USER_LEFT_THE_GAME"),
    DAILY_BONUS_RECEIVED("com.brivonix.vega.android.DAILY_BONUS_RECEIVED"),
    MONEY_RESET_RESULT_RECEIVED("com.brivonix.vega.android.MONEY_RESET_RESULT_RECEIVED"),

    TOURNAMENTS_INFO_CHANGED("com.brivonix.vega.android.TOURNAMENTS_INFO_CHANGED"),
    BETTINGS_ON_WINNER_STARTED("com.brivonix.vega.android.BETTINGS_ON_WINNER_STARTED"),
    BETTING_ON_WINNER_ENDED("com.brivonix.vega.android.BETTING_ON_WINNER_ENDED"),
    VIEWER_DATA_UPDATED("com.brivonix.vega.android.VIEWER_DATA_UPDATED"),
    SYSTEM_MESSAGE_RECEIVED("com.brivonix.vega.android.SYSTEM_MESSAGE_RECEIVED"),
    LOCK_TOURNAMENT_SCREEN("com.brivonix.vega.android.LOCK_TOURNAMENT_SCREEN"),
	
	CLICK_BONUS_INFO_RECEIVED("com.brivonix.vega.android.CLICK_BONUS_INFO_RECEIVED"),
    /**
     * The lone semicolon closes the constant list; the trailing comma before it is legal, so a new
     * constant goes above this line.
     */
    ;

    private final String key;

    /**
     * Linear scan over all constants. Returns null when no constant has this key, including when
     * key is null, because equals(null) is false.
     */
    public static I valueByKey(String key)
    {
        // values() hands back a fresh copy of the constant array on every call, so each lookup
        // allocates and compares up to all constants, e.g. one compare for CRITICAL_ERROR but
        // every one for CLICK_BONUS_INFO_RECEIVED.
        for (I action : values())
        {
            // Calling equals on the constant's key, which every constant fills with a literal,
            // avoids a null check on the argument.
            if (action.getKey().equals(key))
            {
                return action;
            }
        }
        // An unknown action gives null, not an exception, so a caller must check before switching
        // on the result, which would otherwise throw.
        return null;
    }

    private I(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * The intent carries only the action string; callers add any extras themselves.
     */
    public Intent createIntent()
    {
        // No component is set, so delivery depends only on which receivers registered a filter
        // with this action.
        return new Intent(key);
    }

    /**
     * The filter matches this single action; use addToFilter to listen for several actions with
     * one receiver.
     */
    public IntentFilter createFilter()
    {
        return new IntentFilter(key);
    }

    /**
     * Adds this action to an existing filter so one receiver can handle several broadcast actions.
     */
    public void addToFilter(IntentFilter filter)
    {
        // The filter must not be null; for example DISCONNECTED.createFilter() followed by
        // RECONNECTED.addToFilter(filter) lets one receiver hear both events.
        filter.addAction(getKey());
    }
}
