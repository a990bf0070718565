/*
 * Lists ten winning card hands, each as a row of card images with a name and description text
 * under it. COMBO_LIST holds the sample cards and DESC_LIST the pairs of string resource ids; they
 * are matched by index, so both lists must keep the same length and order. onCreate sets the
 * layout and calls inflateCombinations. That method adds one block per index from the
 * winning_hands_record layout and pads every card row to MAX_LEN_OF_COMBO.
 */
package com.brivonix.vega.android.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonix.vega.android.components.CardView;
import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.Pair;
import com.facebook.android.R;

import java.util.ArrayList;
import java.util.List;

import static com.brivonix.vega.android.game.Card.*;
import static java.util.Arrays.asList;

public class TestWinningHandsActivity extends Activity {
    public static final Logger L = LoggerFactory.createLogger(TestWinningHandsActivity.class);
    /**
     * Each row shows exactly this many card views: shorter hands are filled with Card.EMPTY, and
     * cards past this count would never be drawn.
     */
    public static final int MAX_LEN_OF_COMBO = 5;
    /**
     * Anonymous ArrayList subclass filled in an instance initializer; asList gives fixed-size
     * inner lists, here of 1 to 5 cards.
     */
    public static final List<List<Card>> COMBO_LIST = new ArrayList<List<Card>>() {{
        add(asList(PK));
        add(asList(P2, C2));
        add(asList(PA, CA, P2, T2));
        add(asList(PA, CA, BA));
        add(asList(BA, CK, PQ, CJ, T10));
        add(asList(CA, CK, CJ, C3, C2));
        add(asList(T5, C5, P5, BJ, PJ));
        add(asList(T7, C7, P7, B7));
        add(asList(C10, C9, C8, C7, C6));
        add(asList(PA, PK, PQ, PJ, P10));
    }};
    /**
     * Pairs of name and description resource ids; entry i describes COMBO_LIST entry i, so index
     * 1, the two-card hand, gets win_hand_pair.
     */
    public static final List<Pair<Integer, Integer>> DESC_LIST = new ArrayList<Pair<Integer, Integer>>() {{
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
    }};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonHelpers.turnOffTitleBar(this);
        setContentView(R.layout.test_win_hands);
        inflateCombinations();
    }

    protected void inflateCombinations() {
        LinearLayout cntr = (LinearLayout) findViewById(R.id.idWinningHandsListCntr);
        // The loop bound comes from COMBO_LIST, so DESC_LIST.get(i) throws
        // IndexOutOfBoundsException if DESC_LIST is shorter.
        for (int i = 0; i < COMBO_LIST.size(); i++) {
            List<Card> combo = COMBO_LIST.get(i);
            Pair<Integer, Integer> desc = DESC_LIST.get(i);
            LinearLayout block = new LinearLayout(this);
            block.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            // Each block is centred horizontally in the container and sized to its content.
            cntr.addView(block, lp);
            // Inflating with block as root attaches the record layout inside block.
            getLayoutInflater().inflate(R.layout.winning_hands_record, block);
            // Looked up within block rather than the activity because every block holds its own
            // copy of these ids.
            LinearLayout cardsCntr = (LinearLayout) block.findViewById(R.id.idWinningHandsRecCardsCntr);
            // shorter combinations are padded with empty cards
            for (int y = 0; y < MAX_LEN_OF_COMBO; y++) {
                // For the one-card first hand, y = 0 takes its card and y = 1 to 4 get Card.EMPTY,
                // which still gives five views.
                Card card = Card.EMPTY;
                if (y < combo.size()) {
                    card = combo.get(y);
                }
                // Null attribute set because the card view is built in code, not from XML.
                CardView cardImg = new CardView(this, null);
                cardImg.setCard(card);
                LinearLayout.LayoutParams ccLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cardsCntr.addView(cardImg, ccLP);
            }
            TextView tvComboName = (TextView) block.findViewById(R.id.idWinningHandsRecComboName);
            TextView tvComboDesc = (TextView) block.findViewById(R.id.idWinningHandsRecComboDesc);
            // The ids are unboxed and resolved to text by T when the block is built.
            tvComboName.setText(T.t(desc.getFirst().intValue()));
            tvComboDesc.setText(T.t(desc.getSecond().intValue()));
        }
    }
}
