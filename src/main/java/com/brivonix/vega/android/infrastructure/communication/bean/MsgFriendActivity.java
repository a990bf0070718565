/*
 * Adds an activity id and an int kind to the rating user bean, so one object carries both who
 * acted and what happened.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Entry of the friends' activity feed: the friend's rating fields plus what the friend did.
 */
public class MsgFriendActivity extends MsgRatingUserBean {
    public long activityId;
    public int type;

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

    @Override
    public String toString() {
        // super.toString() is MsgRatingUserBean's, so the output nests that class's braces inside
        // this one's.
        return "MsgFriendActivity{" +
                super.toString() +
                ", activityId=" + activityId +
                ", type=" + type +
                '}';
    }
}
