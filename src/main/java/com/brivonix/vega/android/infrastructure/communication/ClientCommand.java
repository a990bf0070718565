/*
 * Names each client command by a pair of strings, a service name and a function name, and maps
 * such a pair back to its constant. valueFor scans the constants in declaration order and needs
 * both strings to match exactly, case included. For a pair it does not know, it logs an error
 * through L and returns null, so callers must handle null.
 */
package com.brivonix.vega.android.infrastructure.communication;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

public enum ClientCommand {

    /**
     * The first string is the service name and the second the function name; only the pair needs
     * to be unique, not the function name alone.
     */
    CREATE_USER_SESSION("system", "createusersession"),
    PONG("system", "pong"),

    USER_DATA("user", "getCurrentUser"),
    ONLINE_USER_COUNT("lobby", "onlineUserCount"),
    USER_ONLINE_FRIEND_LIST("user", "onlineFriends"),
    USER_ONLINE_FRIEND("user", "onlineFriend"),
    USER_FRIEND_ACTIVITIES("user", "friendActivities"),
    USER_DAILY_BONUSES("user", "dailyBonuses"),

    CHANGES_IN_SOME_PLAYROOM("lobby", "refreshPlayroom"),
    LOBBY_PLAYROOM_LIST("lobby", "playroomList"),
    USER_JOIN_GAME("playroom", "userJoinGame"),
    PLAYROOM_USER_LIST("playroom", "userList"),
    PLAYROOM_USER_LEFT("playroom", "userLeftGame"),

    PLAYROOM_INFO("playroom", "getPlayroom"),
    PLAYROOM_SEAT_USER_MAPPING("playroom", "gameSeatList"),
    PLAYROOM_SAT_OUT("playroom", "leftGame"),
    PLAYROOM_SYSTEM_MESSAGE("playroom", "systemMessage"),

    /**
     * pokerSeatList, pokerGameState, startHand, pokerAction, playerCards, currentActions and
     * handResult also appear under PokerTournamentGame below; only the service name tells those
     * constants apart.
     */
    POKER_SEAT_LIST("PokerGame", "pokerSeatList"),
    POKER_SMILE("PokerGame", "pokerSmile"),
    POKER_ACTION("PokerGame", "pokerAction"),
    POKER_CURRENT_ACTIONS("PokerGame", "currentActions"),
    POKER_GAME_STATE("PokerGame", "pokerGameState"),
    POKER_HAND_RESULT("PokerGame", "handResult"),
    POKER_START_HAND("PokerGame", "startHand"),
    POKER_PLAYER_CARDS("PokerGame", "playerCards"),
    POKER_GAME_FINISH("PokerGame", "pokerGameFinish"),

    CHAT_JOIN("chatRoom", "joinChatRoom"),
    CHAT_ROOM_MESSAGE("chatRoom", "roomMessage"),

    TOURNAMENT_IN_PROGRESS_INFO("SngPokerLobby", "tournamentInProgressInfo"),
    TOURNAMENT_REGISTRATION_INFO("SngPokerLobby", "tournamentRegistrationInfo"),
    TOURNAMENT_SCHEDULE_INFO("SngPokerLobby", "tournamentScheduleInfo"),
    SELECTED_WINNER("SngPokerPlayroom", "selectedWinner"),
    VIEWER_DATA("SngPokerPlayroom", "onViewerData"),
    BETTINGS_ON_WINNER_STARTED("SngPokerPlayroom", "bettingsOnWinnerStarted"),
    BETTING_ON_WINNER_ENDED("SngPokerPlayroom", "bettingOnWinnerEnded"),
    JOIN_SNG_AS_VIEWER("lobby", "joinSnGPlayroom"),

    SNG_POKER_SEAT_LIST("PokerTournamentGame", "pokerSeatList"),
    SNG_POKER_GAME_STATE("PokerTournamentGame", "pokerGameState"),
    SNG_POKER_START_HAND("PokerTournamentGame", "startHand"),
    SNG_POKER_ACTION("PokerTournamentGame", "pokerAction"),
    SNG_POKER_PLAYER_CARDS("PokerTournamentGame", "playerCards"),
    SNG_POKER_CURRENT_ACTIONS("PokerTournamentGame", "currentActions"),
    SNG_POKER_HAND_RESULT("PokerTournamentGame", "handResult"),

    JOIN_PLAYROOM("lobby", "quickJoinGame"),

    W_TOURNAMENT_INFO("TPokerLobby", "tournamentInfo"),
    W_TOURNAMENT_JOIN("TPokerLobby", "joinTournament"),
    W_TOURNAMENT_LEADERS_LIST("TPokerLobby", "tournamentLeaders"),
    W_TOURNAMENT_LEAVE_PLAYROOM("TPokerLobby", "leaveTournamentPlayroom"),

    LEAVE_TABLE("playroom", "leave"),
    /**
     * systemMessage also appears under the playroom service above; these two constants differ only
     * by service name.
     */
    SYSTEM_MESSAGE("user", "systemMessage");

    /**
     * Shared by all constants; only valueFor logs through it.
     */
    public static final Logger L = LoggerFactory.createLogger(ClientCommand.class);

    /**
     * Set only by the constructor; nothing here changes them afterwards.
     */
    protected String serviceName;
    protected String functionName;

    /**
     * Each call walks values(), which returns a fresh copy of the constant array, so the lookup
     * cost grows with the number of constants. If two constants ever shared a pair, the first one
     * declared would always win. A null serviceName or functionName never matches, because equals
     * is called on the constant's own strings.
     */
    public static ClientCommand valueFor(String serviceName, String functionName) {
        for (ClientCommand command : values()) {
            if (command.getServiceName().equals(serviceName) && command.getFunctionName().equals(functionName)) {
                return command;
            }
        }
        L.e("Unknown client command pair: " + serviceName + " / " + functionName);
        return null;
    }

    ClientCommand(String serviceName, String functionName) {
        this.serviceName = serviceName;
        this.functionName = functionName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getFunctionName() {
        return functionName;
    }
}
