/*
 * Seat states with their keys; hasCards is a Boolean that is null for NOT_ACTIVE and FOLD.
 * isInGame holds for ACTIVE, CARDS and ALLIN, and ALLIN seats cannot take actions.
 */
package com.brivonix.vega.android.game;

public enum PokerSeatState
{
	NEW("new", false),
	NOT_ACTIVE("notactive"),
	FOLD("fold"),
	ACTIVE("active", false),
	CARDS("cards", true),
	ALLIN("allin", true);

	protected final String key;
	protected final Boolean hasCards;

	private PokerSeatState(String key)
	{
		this(key, null);
	}

	private PokerSeatState(String key, Boolean hasCards)
	{
		this.key = key;
		this.hasCards = hasCards;
	}

	public String getKey()
	{
		return key;
	}

	public Boolean getHasCards()
	{
		return hasCards;
	}

	public boolean isInGame()
	{
		return this != NEW && this != NOT_ACTIVE && this != FOLD;
	}

	public boolean isInGameAndCanTakeActions()
	{
		return isInGame() && this != ALLIN;
	}

	/**
	 * Returns null when no state has the key, including when the key is null.
	 */
	public static PokerSeatState valueFor(String key)
	{
		for (PokerSeatState element : PokerSeatState.values())
		{
			if (element.getKey().equals(key))
			{
				return element;
			}
		}
		return null;
	}
}
