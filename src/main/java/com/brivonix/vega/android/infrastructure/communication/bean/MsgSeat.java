/*
 * Plain bean linking a seat number to a user id. The id is a long, like MsgPlayroomUser.userId, so
 * the two can be compared directly.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Pairs a seat of the playroom with the user sitting on it.
 */
public class MsgSeat extends TransferObject {
    public int seatId;
    public long userId;

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "MsgSeat{" +
                "seatId=" + seatId +
                ", userId=" + userId +
                '}';
    }
}
