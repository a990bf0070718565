/*
 * Adds an activity id and an int type code to the User data, both 0 until set, with setters that
 * accept any value.
 */
package com.brivonix.vega.android.game.model;

/**
 * Entry of the friends' activity feed: the friend's user data plus what the friend did.
 */
public class FriendActivity extends User {
    protected long activityId;
    protected int type;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
