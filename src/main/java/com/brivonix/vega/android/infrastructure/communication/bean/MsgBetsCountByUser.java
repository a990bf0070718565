/*
 * Transfer object pairing one user id with a count of bets, with plain accessors. Its toString
 * labels the output MsgBetsCount.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

public class MsgBetsCountByUser extends TransferObject {

	private long userId;

	private int betsCount;

	public long getUserId() {
		return userId;
	}

	public void setUserId(final long userId) {
		this.userId = userId;
	}

	public int getBetsCount() {
		return betsCount;
	}

	public void setBetsCount(final int betsCount) {
		this.betsCount = betsCount;
	}

	@Override
	public String toString() {
		return "MsgBetsCount [userId=" + userId + ", betsCount=" + betsCount + "]";
	}
}
