/*
 * Holds the actions offered to one seat, together with a delay and a list of integers for
 * waitingTurn; the blind checks search the actions list.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.game.PokerAction;

import java.util.List;

public class CurrentActions extends ModelObject
{
	protected int seatId;
	/**
	 * Null until setActions is called, and the blind checks then throw a NullPointerException.
	 */
	protected List<PokerAction> actions;
	protected long delay;

	protected List<Integer> waitingTurn;

	public int getSeatId()
	{
		return seatId;
	}

	public void setSeatId(int seatId)
	{
		this.seatId = seatId;
	}

	public List<PokerAction> getActions()
	{
		return actions;
	}

	public void setActions(List<PokerAction> actions)
	{
		this.actions = actions;
	}

	public long getDelay()
	{
		return delay;
	}

	public void setDelay(long delay)
	{
		this.delay = delay;
	}

	/**
	 * True when either blind action is offered, checking the small blind first.
	 */
	public boolean isContainsBlinds()
	{
		return isContainsSmallBlind() || isContainsBigBlind();
	}

	public boolean isContainsSmallBlind()
	{
		return actions.contains(PokerAction.SMALL_BLIND);
	}

	public boolean isContainsBigBlind()
	{
		return actions.contains(PokerAction.BIG_BLIND);
	}

	public List<Integer> getWaitingTurn()
	{
		return waitingTurn;
	}

	public void setWaitingTurn(List<Integer> waitingTurn)
	{
		this.waitingTurn = waitingTurn;
	}
}
