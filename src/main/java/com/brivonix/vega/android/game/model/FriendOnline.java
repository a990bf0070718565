/*
 * Adds to User whether friends can join and the id of the current playroom; the id is a boxed
 * Long, so it can hold null.
 */
package com.brivonix.vega.android.game.model;

public class FriendOnline extends User
{
	protected boolean friendsCanJoin;
	protected Long currentPlayroomId;

	public boolean isFriendsCanJoin()
	{
		return friendsCanJoin;
	}

	public void setFriendsCanJoin(boolean friendsCanJoin)
	{
		this.friendsCanJoin = friendsCanJoin;
	}

	public Long getCurrentPlayroomId()
	{
		return currentPlayroomId;
	}

	public void setCurrentPlayroomId(Long currentPlayroomId)
	{
		this.currentPlayroomId = currentPlayroomId;
	}
}
