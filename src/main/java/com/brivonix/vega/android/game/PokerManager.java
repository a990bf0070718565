/*
 * Computes the lower and upper bounds for the user's bet and raise amounts from the current
 * playroom's limit type and the poker table. Under fixed limit, the minimum and the maximum both
 * equal the starting amount. Under other limits, the minimum depends on the blinds and the maximum
 * is the user's seat balance.
 */
package com.brivonix.vega.android.game;

import com.brivonix.vega.android.game.model.GameState;

public class PokerManager extends GameManager
{
	public PokerManager(GameState gameState)
	{
		super(gameState);
	}

	public long getMinRaiseAmount()
	{
		PokerLimit limit = gameState.getCurrentPlayroom().getLimitType();
		long result;
		if (limit == PokerLimit.FIXED_LIMIT)
		{
			result = getStartingRaiseAmount();
		}
		else
		{
			// Minimum raise is the call amount plus one small blind, so a call of 20 with a small
			// blind of 5 gives 25.
			result = gameState.getPokerTable().getCallAmount() + gameState.getPokerTable().getSmallBlindAmount();
		}
		return result;
	}

	public long getMinBetAmount()
	{
		PokerLimit limit = gameState.getCurrentPlayroom().getLimitType();
		long result;
		if (limit == PokerLimit.FIXED_LIMIT)
		{
			result = getStartingBetAmount();
		}
		else
		{
			result = gameState.getPokerTable().getSmallBlindAmount();
		}
		return result;
	}

	public long getMaxRaiseAmount()
	{
		PokerLimit limit = gameState.getCurrentPlayroom().getLimitType();
		long result;
		if (limit == PokerLimit.FIXED_LIMIT)
		{
			result = getStartingRaiseAmount();
		}
		else
		{
			result = gameState.getPokerTable().getUserSeat().getBalance();
		}
		return result;
	}

	public long getMaxBetAmount()
	{
		PokerLimit limit = gameState.getCurrentPlayroom().getLimitType();
		long result;
		if (limit == PokerLimit.FIXED_LIMIT)
		{
			result = getStartingBetAmount();
		}
		else
		{
			result = gameState.getPokerTable().getUserSeat().getBalance();
		}
		return result;
	}

	/**
	 * Uses the table's raise amount, or twice the small blind when that amount is zero or
	 * negative, then caps it at the user's balance: raise 0, small blind 5 and balance 8 give 10,
	 * capped to 8.
	 */
	public long getStartingRaiseAmount()
	{
		long result = gameState.getPokerTable().getRaiseAmount();
		if (result <= 0)
		{
			result = gameState.getPokerTable().getSmallBlindAmount() * 2;
		}

		if (result > gameState.getPokerTable().getUserSeat().getBalance())
		{
			result = gameState.getPokerTable().getUserSeat().getBalance();
		}
		return result;
	}

	/**
	 * Uses the table's bet amount, or the big blind when that amount is not positive, then caps it
	 * at the user's balance in the same way as the raise.
	 */
	public long getStartingBetAmount()
	{
		long result = gameState.getPokerTable().getBetAmount();
		if (result <= 0)
		{
			result = gameState.getPokerTable().getBigBlindAmount();
		}

		if (result > gameState.getPokerTable().getUserSeat().getBalance())
		{
			result = gameState.getPokerTable().getUserSeat().getBalance();
		}
		return result;
	}
}
