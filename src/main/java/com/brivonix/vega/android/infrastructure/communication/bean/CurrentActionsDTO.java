package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Transfer object with public fields and matching accessors; waitingTurn is private and can be
 * null.
 */
public class CurrentActionsDTO extends TransferObject {

	public int seatId;
	public String actions;
	public long delay;
	private Integer[] waitingTurn;

	public CurrentActionsDTO() {
		super();
	}

	/**
	 * @return the seatId
	 */
	public int getSeatId() {
		return seatId;
	}

	/**
	 * @param seatId
	 *            the seatId to set
	 */
	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}

	/**
	 * @return the actions
	 */
	public String getActions() {
		return actions;
	}

	/**
	 * @param actions
	 *            the actions to set
	 */
	public void setActions(String actions) {
		this.actions = actions;
	}

	/**
	 * @return the delay
	 */
	public long getDelay() {
		return delay;
	}

	/**
	 * @param delay
	 *            the delay to set
	 */
	public void setDelay(long delay) {
		this.delay = delay;
	}
	
	public Integer[] getWaitingTurn() {
		return waitingTurn;
	}

	
	public void setWaitingTurn(Integer[] waitingTurn) {
		this.waitingTurn = waitingTurn;
	}
	

	@Override
	public String toString() {
		// waitingTurn is left out of this text.
		return "CurrentActionsDTO{" + "seatId='" + seatId + '\'' + ", actions='" + actions + '\'' + ", delay=" + delay
				+ '}';
	}

	

}
