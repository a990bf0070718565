/*
 * Extends the join details with the buy-in amount, kept as a long.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Request to sit at a seat of a playroom: the join details of MsgJoinInfo plus the money the
 * player buys in with.
 */
public class PokerJoinInfo extends MsgJoinInfo {

	public long money;

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	@Override
	public String toString() {
		// lobbyId, playroomId and seatId are inherited from MsgJoinInfo, and seatId is printed in
		// quotes.
		return "PokerJoinInfo{" +
				"lobbyId=" + lobbyId +
				", playroomId=" + playroomId +
				", seatId='" + seatId + '\'' +
				", money=" + money +
				'}';
	}
}
