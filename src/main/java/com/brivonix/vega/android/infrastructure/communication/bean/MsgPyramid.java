/*
 * Pairs a pyramid array of boxed Long values with an array of MsgFriendPyramid friends; both are
 * private and reached only through their getters and setters.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

import java.util.Arrays;

/**
 * Объект с пирамидой друзей
 */
public class MsgPyramid extends TransferObject {
    private Long[] pyramid;

    private MsgFriendPyramid[] friends;

    public Long[] getPyramid() {
        return pyramid;
    }

    public void setPyramid(final Long[] pyramid) {
        this.pyramid = pyramid;
    }

    public MsgFriendPyramid[] getFriends() {
        return friends;
    }

    public void setFriends(final MsgFriendPyramid[] friends) {
        this.friends = friends;
    }

    @Override
    public String toString() {
        // Each array goes through Arrays.asList when non-null and prints null otherwise, and Long
        // elements inside it may themselves print as null.
        return "MsgPyramid{" +
                "pyramid=" + (pyramid == null ? null : Arrays.asList(pyramid)) +
                ", friends=" + (friends != null ? Arrays.asList(friends) : null) +
                '}';
    }
}
