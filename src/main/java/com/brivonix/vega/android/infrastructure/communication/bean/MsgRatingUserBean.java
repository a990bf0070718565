/*
 * Adds one optional gift id to the user fields inherited through MsgFriendPyramid.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * User with rating data: the user fields plus the gift the user shows.
 */
public class MsgRatingUserBean extends MsgFriendPyramid {
    /**
     * Boxed, so null means the user shows no gift; otherwise an id of GiftMap.
     */
    public Integer gift;

    /**
     * This may return null, and unboxing it straight into an int throws NullPointerException, so
     * check it before use.
     */
    public Integer getGift() {
        return gift;
    }

    public void setGift(final Integer gift) {
        this.gift = gift;
    }

    @Override
    public String toString() {
        // It repeats the inherited fields instead of calling super.toString(), so a field added to
        // MsgPlayroomUser must be added here too before it shows up.
        return "MsgRatingUserBean{" +
                "userId=" + userId +
                ", avatar='" + avatar + '\'' +
                ", chips=" + chips +
                ", level=" + level +
                ", nick='" + nick + '\'' +
                ", vipDaysLeft=" + vipDaysLeft +
                ", gift=" + gift +
                '}';
    }
}
