package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * A friend in the friends' pyramid; carries the user fields of MsgPlayroomUser, the user id
 * included.
 */
public class MsgFriendPyramid extends MsgPlayroomUser {
}
