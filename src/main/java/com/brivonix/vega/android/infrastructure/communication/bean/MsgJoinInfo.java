package com.brivonix.vega.android.infrastructure.communication.bean;

import com.brivonix.android.flex.messaging.io.amf.Nonpersisting;

/**
 * Join details for a lobby, playroom and seat; the seat id is stored as text.
 */
public class MsgJoinInfo extends TransferObject {

	public int lobbyId;

	public int playroomId;

	public String seatId;

	/**
	 * @return the lobbyId
	 */
	public int getLobbyId() {
		return lobbyId;
	}

	/**
	 * @param lobbyId
	 *            the lobbyId to set
	 */
	public void setLobbyId(int lobbyId) {
		this.lobbyId = lobbyId;
	}

	/**
	 * @return the playroomId
	 */
	public int getPlayroomId() {
		return playroomId;
	}

	/**
	 * @param playroomId
	 *            the playroomId to set
	 */
	public void setPlayroomId(int playroomId) {
		this.playroomId = playroomId;
	}

	/**
	 * @return the seatId
	 */
	public String getSeatId() {
		return seatId;
	}
	
	/**
	 * Parses the text as a Float and truncates, so "3.0" gives 3. A null or non-numeric value
	 * throws. Nonpersisting marks this derived getter apart from the stored fields.
	 */
	@Nonpersisting
	public int getIntSeatId() {
		Float seat = Float.valueOf(seatId);
		return seat.intValue();
	}

	/**
	 * @param seatId
	 *            the seatId to set
	 */
	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}

	/**
	 * Stores the numeric seat id as a string.
	 */
	public void setSeatId(int seatId) {
		this.seatId = String.valueOf(seatId);
	}

	@Override
	public String toString() {
		return "MsgJoinInfo{" +
				"lobbyId=" + lobbyId +
				", playroomId=" + playroomId +
				", seatId='" + seatId + '\'' +
				'}';
	}
}
