/*
 * Shows a fixed reference list of ten poker hands, each as a row of card images with a translated
 * name and description. Two parallel static lists drive the list: entry i of COMBO_LIST gives the
 * cards and entry i of DESC_LIST the string ids, so the two must keep the same length and order.
 * Hands shorter than MAX_LEN_OF_COMBO are padded with empty cards. The back button uses the
 * inherited back action.
 */
package com.brivonix.vega.android.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonix.vega.android.components.CardView;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.drawable.ActionBtDrawable;
import com.brivonix.vega.android.drawable.SettingsItemDrawable;
import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.util.Pair;
import com.facebook.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WinningHandsActivity extends UsualActivity
{
	/**
	 * Number of card slots in each row. Extra cards in a longer combo are never shown, and shorter
	 * combos are padded with Card.EMPTY; for example, the pair has 2 cards, so slots 2 to 4 show
	 * empty cards.
	 */
	public static final int MAX_LEN_OF_COMBO = 5;

	/**
	 * Example hands, ordered from high card up to royal flush and index-matched to DESC_LIST.
	 */
	public static final List<List<Card>> COMBO_LIST = new ArrayList<List<Card>>()
	{
		{
			add(Arrays.asList(Card.PK));
			add(Arrays.asList(Card.P2, Card.C2));
			add(Arrays.asList(Card.PA, Card.CA, Card.P2, Card.T2));
			add(Arrays.asList(Card.PA, Card.CA, Card.BA));
			add(Arrays.asList(Card.BA, Card.CK, Card.PQ, Card.CJ, Card.T10));
			add(Arrays.asList(Card.CA, Card.CK, Card.CJ, Card.C3, Card.C2));
			add(Arrays.asList(Card.T5, Card.C5, Card.P5, Card.BJ, Card.PJ));
			add(Arrays.asList(Card.T7, Card.C7, Card.P7, Card.B7));
			add(Arrays.asList(Card.C10, Card.C9, Card.C8, Card.C7, Card.C6));
			add(Arrays.asList(Card.PA, Card.PK, Card.PQ, Card.PJ, Card.P10));
		}
	};

	/**
	 * Pairs of name and description string ids, in the same order as COMBO_LIST.
	 * inflateCombinations indexes this list by combo index, so a shorter list would throw.
	 */
	public static final List<Pair<Integer, Integer>> DESC_LIST = new ArrayList<Pair<Integer, Integer>>()
	{
		{
			add(new Pair<Integer, Integer>(R.string.win_hand_high_card, R.string.win_hand_high_card_desc));
			add(new Pair<Integer, Integer>(R.string.win_hand_pair, R.string.win_hand_pair_desc));
			add(new Pair<Integer, Integer>(R.string.win_hand_two_pair, R.string.win_hand_two_pair_desc));
			add(new Pair<Integer, Integer>(R.string.win_hand_three_of_a_kind, R.string.win_hand_three_of_a_kind_desc));
			add(new Pair<Integer, Integer>(R.string.win_hand_straight, R.string.win_hand_straight_desc));
			add(new Pair<Integer, Integer>(R.string.win_hand_flush, R.string.win_hand_flush_desc));
			add(new Pair<Integer, Integer>(R.string.win_hand_full_house, R.string.win_hand_full_house_desc));
			add(new Pair<Integer, Integer>(R.string.win_hand_four_of_a_kind, R.string.win_hand_four_of_a_kind_desc));
			add(new Pair<Integer, Integer>(R.string.win_hand_straight_flush, R.string.win_hand_straight_flush_desc));
			add(new Pair<Integer, Integer>(R.string.win_hand_royal_flush, R.string.win_hand_royal_flush_desc));
		}
	};

	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.winning_hands);


		IconButton btnBack = (IconButton) findViewById(R.id.idBtnWinHandsBack);
		btnBack.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View view)
			{
				// Goes to the back intent or the main menu, then finishes this screen.
				doBackActionAndFinish();
			}
		});

		inflateCombinations();

		findViewById(R.id.idHeaderCtnr).setBackgroundDrawable(new SettingsItemDrawable());

		showBuildDate((FrameLayout) findViewById(R.id.idBuilDateCntr));
	}

	/**
	 * For each combo, a horizontally centred vertical block is added to the list container and the
	 * record layout is inflated into it. Exactly MAX_LEN_OF_COMBO card views then fill its card
	 * row, and the two text views receive the hand's name and description.
	 */
	protected void inflateCombinations()
	{
		LinearLayout cntr = (LinearLayout) findViewById(R.id.idWinningHandsListCntr);

		for (int i = 0; i < COMBO_LIST.size(); i++)
		{
			List<Card> combo = COMBO_LIST.get(i);
			Pair<Integer, Integer> desc = DESC_LIST.get(i);

			LinearLayout block = new LinearLayout(this);
			block.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			cntr.addView(block, lp);

			getLayoutInflater().inflate(R.layout.winning_hands_record, block);

			LinearLayout cardsCntr = (LinearLayout) block.findViewById(R.id.idWinningHandsRecCardsCntr);
			for (int y = 0; y < MAX_LEN_OF_COMBO; y++)
			{
				Card card = Card.EMPTY;

				if (y < combo.size())
				{
					card = combo.get(y);
				}

				CardView cardImg = new CardView(this, null);
				cardImg.setCard(card);

				LinearLayout.LayoutParams ccLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				cardsCntr.addView(cardImg, ccLP);
			}

			TextView tvComboName = (TextView) block.findViewById(R.id.idWinningHandsRecComboName);
			TextView tvComboDesc = (TextView) block.findViewById(R.id.idWinningHandsRecComboDesc);

			tvComboName.setText(T.t(desc.getFirst().intValue()));
			tvComboDesc.setText(T.t(desc.getSecond().intValue()));

		}
	}

	/**
	 * Sets only the static header texts; the texts for each hand are set while the list is
	 * inflated.
	 */
	protected void translate()
	{
		T.t(findViewById(R.id.idTVWinHandsTitle), R.string.win_hand_title);
		T.t(findViewById(R.id.idTVWinHandsDescription), R.string.win_hand_description);
	}
}
