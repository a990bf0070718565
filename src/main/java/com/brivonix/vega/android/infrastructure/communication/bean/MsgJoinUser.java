package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Seat id is a primitive int, so unset reads as 0, unlike the nullable Long in MsgJoinPlayroom.
 */
public class MsgJoinUser extends TransferObject {
	public int seatId;
    public MsgUserBean user;

    /**
	 * @return the seatId
	 */
	public int getSeatId() {
		return seatId;
	}

	/**
	 * @param seatId the seatId to set
	 */
	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}

	/**
	 * @return the user
	 */
	public MsgUserBean getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(MsgUserBean user) {
		this.user = user;
	}

	@Override
    public String toString() {
        return "MsgJoinUser{" +
                "seatId=" + seatId +
                ", user=" + user +
                '}';
    }
}
