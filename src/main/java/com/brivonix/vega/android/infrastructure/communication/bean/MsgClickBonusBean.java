/*
 * Carries two long values from a click-bonus reply, bonusAfter and timeLeft, through plain
 * accessors, without any unit conversion.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

public class MsgClickBonusBean extends TransferObject {

	private long bonusAfter;
	private long timeLeft;

	public long getBonusAfter() {
		return bonusAfter;
	}

	public void setBonusAfter(long bonusAfter) {
		this.bonusAfter = bonusAfter;
	}

	public long getTimeLeft() {
		return timeLeft;
	}

	public void setTimeLeft(long timeLeft) {
		this.timeLeft = timeLeft;
	}

}
