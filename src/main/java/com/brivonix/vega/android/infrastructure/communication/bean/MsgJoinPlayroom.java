package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Seat id is a nullable Long here, unlike the int in MsgJoinUser, so unset stays null.
 */
public class MsgJoinPlayroom extends TransferObject {
	public Long seatId;
    public MsgUserBean user;

    /**
	 * @return the seatId
	 */
	public Long getSeatId() {
		return seatId;
	}

	/**
	 * @param seatId the seatId to set
	 */
	public void setSeatId(Long seatId) {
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
        return "MsgJoinPlayroom{" +
                "seatId=" + seatId +
                ", user=" + user +
                '}';
    }
}
