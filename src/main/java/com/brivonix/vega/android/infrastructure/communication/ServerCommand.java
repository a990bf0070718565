/*
 * Names each remote call the client can make as a pair of a service name and a function name, and
 * maps such a pair back to its constant. valueFor checks every constant in declaration order and
 * returns the first one whose two strings both match. It compares both names together because a
 * function name alone can be shared: tournamentInfo belongs to two different services.
 */
package com.brivonix.vega.android.infrastructure.communication;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

public enum ServerCommand {
	CREATE_USER_SESSION("system", "createusersession"),
	CREATE_SERVER_KEY("system", "serverKey"),
	PING("system", "ping"),

	GET_CURRENT_USER("user", "getCurrentUser"),
	GET_FRIEND_LIST("user", "getFriendsRating"),
	GET_USER_INFO("user", "userInfo"),

	GET_LOBBY_LIST("lobby", "lobbyList"),
	JOIN_LOBBY("lobby", "joinLobby"),


	GET_PLAYROOM_LIST("lobby", "playroomList"),
	QUICK_JOIN_GAME("lobby", "quickJoinGame"),
	JOIN_PLAYROOM("lobby", "joinPlayroom"),
	FIND_AND_JOIN_GAME("lobby", "findAndJoinGame"),
	GAME_SCREEN_READY("playroom", "loaded"),
	LEAVE_GAME("playroom", "leftGame"),
	LEAVE_TABLE("playroom", "leave"),

	PLAYROOM_JOIN_GAME("playroom", "joinGame"),

	POKER_ACTION("PokerGame", "pokerAction"),

	CHAT_MESSAGE("chatRoom", "roomMessage"),

	REQUEST_DAILY_BONUS("user", "requestDailyBonus"),
	RESET_PLAY_MONEY("user", "resetPlayMoney"),
	REQUEST_ALL_TOURNAMENTS_INFO("SngPokerLobby", "allTournamentsInfo"),
	BTS_TOURNAMENTS_INFO("SngPokerLobby", "tournamentInfo"),
	BTS_TOURNAMENT_BET("SngPokerLobby", "sNgBet"),
	/**
	 * Has the same function name as BTS_TOURNAMENTS_INFO, so only the service name tells the two
	 * apart in valueFor.
	 */
	W_TOURNAMENT_INFO("TPokerLobby", "tournamentInfo"),
	W_TOURNAMENT_JOIN("TPokerLobby", "joinTournament"),
	W_TOURNAMENT_LEADERS_LIST("TPokerLobby", "tournamentLeaders"),
	W_TOURNAMENT_LEAVE_PLAYROOM("TPokerLobby", "leaveTournamentPlayroom"),
	SELECT_WINNER_SNG("SngPokerPlayroom", "selectWinner"), 
	
	GET_CLICK_BONUS_INFO("lobby", "getClickBonusInfo"),
	COLLECT_CLICK_BONUS("lobby", "collectClickBonus"),
	
	BUY_GIFT("user","buyGift"),
	/**
	 * This semicolon ends the constant list; the comma before it is allowed by Java and lets a new
	 * constant be added without touching the line above.
	 */
	;
	
	public static final Logger L = LoggerFactory.createLogger(ServerCommand.class);

	/**
	 * Both names are set once by the constructor, and each constant shown passes non-null
	 * literals.
	 */
	protected String serviceName;

	protected String functionName;

	/**
	 * Does a linear scan over values() and uses equals on the stored names. A null argument never
	 * matches, because equals(null) is false, so it is handled like an unknown pair: the pair is
	 * logged as an error and null is returned. Callers must check for null.
	 */
	public static ServerCommand valueFor(String serviceName, String functionName) {
		for (ServerCommand cmd : ServerCommand.values()) {
			if (cmd.getServiceName().equals(serviceName) && cmd.getFunctionName().equals(functionName)) {
				return cmd;
			}
		}
		L.e("Unknown pair: " + serviceName + " / " + functionName);
		return null;
	}

	ServerCommand(String serviceName, String functionName) {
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
