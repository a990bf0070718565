/*
 * Lists the poker actions, each paired with a key string and the string resource that labels it;
 * valueFor turns a key back into an action.
 */
package com.brivonix.vega.android.game;

import com.facebook.android.R;

public enum PokerAction
{
	SMALL_BLIND("sb", R.string.sb),
	BIG_BLIND("bb", R.string.bb),
	BET("bet", R.string.bet),
	CHECK("check", R.string.check),
	CALL("call", R.string.call),
	RAISE("raise", R.string.raise),
	FOLD("fold", R.string.fold),
	ALL_IN("all_in", R.string.all_in),
	SHOW_CARDS("show_cards", R.string.show_cards),
	BACK_TO_GAME("return_to_game", R.string.back_to_game),
	SKIP_NEXT_HAND("skip_next_hand", R.string.skip_next_hand);

	protected String key;
	protected int textResId;

	PokerAction(String key, int textResId)
	{
		this.key = key;
		this.textResId = textResId;
	}

	public String getKey()
	{
		return key;
	}

	/**
	 * Returns the string resource id given at construction.
	 */
	public int getTR()
	{
		return textResId;
	}

	/**
	 * Searches linearly by key and returns null for an unknown key or a null key, so callers must
	 * check the result.
	 */
	public static PokerAction valueFor(String key)
	{
		for(PokerAction element : PokerAction.values())
		{
			if(element.getKey().equals(key))
			{
				return element;
			}
		}
		return null;
	}
}
