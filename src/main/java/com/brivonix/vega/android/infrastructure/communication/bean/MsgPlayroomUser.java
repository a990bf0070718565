/*
 * Plain bean with public fields and matching accessors for one user: id, avatar, chips, level,
 * nick and VIP days. MsgFriendPyramid, MsgRatingUserBean and MsgFriendActivity build on it, so a
 * field added here reaches all of them. MsgRatingUserBean lists the fields again in its own
 * toString.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * A user as listed in a playroom; base of every user bean.
 */
public class MsgPlayroomUser extends TransferObject {
    /**
     * - User's ID; users without one (0) are not kept as playroom players
     */
    public long userId;
    /**
     * - Avatar URL
     */
    public String avatar;
    /**
     * It is a long, so a balance beyond the int range is kept whole.
     */
    public long chips;
    public int level;
    public String nick;
    public int vipDaysLeft;

    public long getUserId() {
        return userId;
    }

    public void setUserId(final long userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(final String avatar) {
        this.avatar = avatar;
    }

    public long getChips() {
        return chips;
    }

    public void setChips(final long chips) {
        this.chips = chips;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(final String nick) {
        this.nick = nick;
    }

    public int getVipDaysLeft() {
        return vipDaysLeft;
    }

    public void setVipDaysLeft(final int vipDaysLeft) {
        this.vipDaysLeft = vipDaysLeft;
    }

    @Override
    public String toString() {
        // Prints only this class's fields; MsgRatingUserBean overrides it with its own list.
        return "MsgPlayroomUser{" +
                "userId=" + userId +
                ", avatar='" + avatar + '\'' +
                ", chips=" + chips +
                ", level=" + level +
                ", nick='" + nick + '\'' +
                ", vipDaysLeft=" + vipDaysLeft +
                '}';
    }
}
