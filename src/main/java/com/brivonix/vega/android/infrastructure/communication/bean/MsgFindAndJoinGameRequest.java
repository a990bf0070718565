package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Search criteria for a game. Stake and buy-in come as min/max pairs and this class does not check
 * that min is at most max.
 */
public class MsgFindAndJoinGameRequest extends TransferObject{
	public long minStake;
	public long maxStake;
	public long minBuyIn;
	public long maxBuyIn;
	public int playerCount;
	/**
	 * Off unless a caller sets it explicitly.
	 */
	public boolean forceJoin = false;
	public boolean limit;
	
	/**
	 * @return the minStake
	 */
	public long getMinStake() {
		return minStake;
	}
	/**
	 * @param minStake the minStake to set
	 */
	public void setMinStake(long minStake) {
		this.minStake = minStake;
	}
	/**
	 * @return the maxStake
	 */
	public long getMaxStake() {
		return maxStake;
	}
	/**
	 * @param maxStake the maxStake to set
	 */
	public void setMaxStake(long maxStake) {
		this.maxStake = maxStake;
	}
	/**
	 * @return the minBuyIn
	 */
	public long getMinBuyIn() {
		return minBuyIn;
	}
	/**
	 * @param minBuyIn the minBuyIn to set
	 */
	public void setMinBuyIn(long minBuyIn) {
		this.minBuyIn = minBuyIn;
	}
	/**
	 * @return the maxBuyIn
	 */
	public long getMaxBuyIn() {
		return maxBuyIn;
	}
	/**
	 * @param maxBuyIn the maxBuyIn to set
	 */
	public void setMaxBuyIn(long maxBuyIn) {
		this.maxBuyIn = maxBuyIn;
	}
	/**
	 * @return the playerCount
	 */
	public int getPlayerCount() {
		return playerCount;
	}
	/**
	 * @param playerCount the playerCount to set
	 */
	public void setPlayerCount(int playerCount) {
		this.playerCount = playerCount;
	}
	/**
	 * @return the forceJoin
	 */
	public boolean isForceJoin() {
		return forceJoin;
	}
	/**
	 * @param forceJoin the forceJoin to set
	 */
	public void setForceJoin(boolean forceJoin) {
		this.forceJoin = forceJoin;
	}
	/**
	 * @return the limit
	 */
	public boolean isLimit() {
		return limit;
	}
	/**
	 * @param limit the limit to set
	 */
	public void setLimit(boolean limit) {
		this.limit = limit;
	}
	
	
	/**
	 * Labels the limit flag as "isLimit" in the text.
	 */
	@Override
	public String toString() {
		return "MsgFindAndJoinGameRequest{"
				+ "minStake=" + minStake
				+ ", maxStake=" + maxStake
				+ ", minBuyIn=" + minBuyIn
				+ ", maxBuyIn=" + maxBuyIn
				+ ", playerCount=" + playerCount
				+ ", forceJoin=" + forceJoin
				+ ", isLimit=" + limit
				+ '}';
	}
	
}
