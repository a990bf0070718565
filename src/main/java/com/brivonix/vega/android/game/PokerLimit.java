/*
 * Maps betting limit kinds to integer keys; valueFor returns null for any key outside 0 to 2.
 */
package com.brivonix.vega.android.game;

/**
 * Available limits of betting
 */
public enum PokerLimit
{
	FIXED_LIMIT(0),
	POT_LIMIT(1),
	NO_LIMIT(2);

	protected final int key;

	PokerLimit(int key)
	{
		this.key = key;
	}

	public int getKey()
	{
		return key;
	}

	public static PokerLimit valueFor(int key)
	{
		for(PokerLimit element : PokerLimit.values())
		{
			if(element.getKey() == key)
			{
				return element;
			}
		}
		return null;
	}
}
