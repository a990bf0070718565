/*
 * Extends MsgFriendPyramid with two fields, whether friends can join and a nullable playroom id,
 * each with a getter and setter, plus a toString that prints both.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

public class MsgOnlineFriend extends MsgFriendPyramid {
    public boolean friendsCanJoin;
    /**
     * Boxed Long, so it stays null until set, and toString then prints currentPlayroomId=null.
     */
    public Long currentPlayroomId;

    public boolean isFriendsCanJoin() {
        return friendsCanJoin;
    }

    public void setFriendsCanJoin(boolean friendsCanJoin) {
        this.friendsCanJoin = friendsCanJoin;
    }

    public Long getCurrentPlayroomId() {
        return currentPlayroomId;
    }

    public void setCurrentPlayroomId(Long currentPlayroomId) {
        this.currentPlayroomId = currentPlayroomId;
    }

    @Override
    public String toString() {
        return "MsgOnlineFriend{" +
                "friendsCanJoin=" + friendsCanJoin +
                ", currentPlayroomId=" + currentPlayroomId +
                '}';
    }
}
