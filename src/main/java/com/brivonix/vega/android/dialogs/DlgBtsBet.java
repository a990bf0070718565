/*
 * Lets the user pick a bet amount by turning a wheel or by pressing shortcut buttons for the two
 * minimums. setOptions stores the limits and builds an ascending table that starts with minSpec
 * and then follows a rounded quadratic progression from minPart up to max. prepare hooks the
 * wheel, whose motion steps an index through that table. Every change goes through setValue, which
 * clamps the amount, updates the label, toggle buttons and status texts, and finds the table index
 * again. Once the dialog has closed, isResultingState tells whether OK was pressed and getValue
 * gives the amount.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.components.IconView;
import com.brivonix.vega.android.components.TheWheel;
import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.CornerBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.drawable.SmallBtDrawable;
import com.brivonix.vega.android.game.GameCurrency;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.IconRenderer;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog displaying wheel for betting.
 */
public class DlgBtsBet extends BaseDialog {

    public static final Logger L = LoggerFactory.createLogger(DlgBtsBet.class);

    /**
     * Size of the table that setOptions builds; index 0 holds minSpec and the last index holds
     * max.
     */
    public static final int BET_LIST_LENGTH = 80;

    public static final int MAX_TURN_COUNT_TO_MAX_VALUE = 3;

    /**
     * Wheel steps per unit of motion: each dr reported by the wheel is multiplied by this before
     * it is added to delta.
     */
    public static final int SWITCH_COUNT_IN_FULL_TURN = 12;

    private long minSpec = 0;
    /**
     * Amounts at or above this count as a participant bet; amounts below it, down to minSpec,
     * count as a spectator bet.
     */
    private long minPart = 0;
    private long max = 0;                                      // max value, all-in

    private long value = 0;                                     // current value
    /**
     * setValue never lets value drop below this floor.
     */
    private long currentBet = 0;                                // bet that there was before
    private final TextView tvRaiseAmount;
    private TextView statusParticipant;
    private TextView statusSpectator;

    /**
     * Fractional wheel steps gathered since the index last moved; it goes back to 0 on each move.
     */
    private float delta = 0;
    /**
     * Ascending table of selectable amounts. Until setOptions replaces it, it holds {0, 0} and max
     * is 0, so the wheel can only select 0.
     */
    private long[] bets = {0, 0};
    /**
     * Index in bets of the current value, kept up to date by setValue through findPosIdx; wheel
     * steps are counted from it.
     */
    private int betWheelPos = 0;
    private final Button btnOk;
    private final IconButton btnCancel;
    private final ToggleButton btnMinSpec;
    private final ToggleButton btnMinPart;
    /**
     * True only after OK is pressed; Cancel and prepare set it to false.
     */
    protected boolean resultingState = false;
    private IconView chipIcon;

    public DlgBtsBet(Context context) {
        super(context);
        // ContentView inflation
        setContentView(R.layout.dlg_bts_bet);

        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createNoPadding());

        tvRaiseAmount = (TextView) findViewById(R.id.idTVDlgRaiseAmount);
        statusParticipant = (TextView) findViewById(R.id.idStatusP);
        statusSpectator = (TextView) findViewById(R.id.idStatusS);
        chipIcon = (IconView) findViewById(R.id.idChipIcon);

        btnOk = (Button) findViewById(R.id.idOk);
        btnOk.setBackgroundDrawable(new BottomBtDrawable(-4377585));
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Set before dismiss so that isResultingState already reads true once the dialog
                // has closed.
                resultingState = true;
                DlgBtsBet.this.dismiss();
            }
        });

        btnCancel = (IconButton) findViewById(R.id.idCancel);
        btnCancel.setBackgroundDrawable(new CornerBtDrawable(-10092544));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resultingState = false;
                DlgBtsBet.this.cancel();
            }
        });

        btnMinSpec = (ToggleButton) findViewById(R.id.idBtnSpecBet);
        btnMinSpec.setBackgroundDrawable(SmallBtDrawable.createToggleDrawable());
        btnMinSpec.setTextOn(T.t(R.string.bet_spectator_btn));
        btnMinSpec.setTextOff(T.t(R.string.bet_spectator_btn));

        // onClick listeners
        btnMinSpec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A ToggleButton flips its own checked state before this listener runs; setValue
                // then sets both buttons from the amount, so pressing an already checked button
                // leaves it checked.
                setValue(minSpec);
            }
        });

        btnMinPart = (ToggleButton) findViewById(R.id.idBtnPtcpntBet);
        btnMinPart.setBackgroundDrawable(SmallBtDrawable.createToggleDrawable());
        btnMinPart.setTextOn(T.t(R.string.bet_participant_btn));
        btnMinPart.setTextOff(T.t(R.string.bet_participant_btn));

        // onClick listeners
        btnMinPart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setValue(minPart);
            }
        });

    }

    @Override
    public void translate() {
        Map<Integer, Integer> map = new HashMap<>();
        map.put(R.id.idTVDlgRaiseAmount, R.string.raise_amount_stub);
        map.put(R.id.idBtnDlgRaiseOk, R.string.dlg_bet_ok);
        map.put(R.id.idBtnSpecBet, R.string.bet_spectator_btn);
        map.put(R.id.idBtnPtcpntBet, R.string.bet_participant_btn);
        map.put(R.id.idStatusP, R.string.participant_bet_description);
        map.put(R.id.idStatusS, R.string.spectator_bet_description);
        map.put(R.id.idOk, R.string.dlg_bts_bet_ok);
        T.t(this, map);
    }

    private IconRenderer.Type iconForCurrency(GameCurrency currency) {
        return currency == GameCurrency.CHIPS ? IconRenderer.Type.CHIP : IconRenderer.Type.GOLD_CHIP;
    }

    /**
     * @param minSpec  - minimal spectator bet
     * @param minPart  - minimal participant bet
     * @param prevBet  - previous bet
     * @param max      - maximal bet
     * @param currency - currency of the bet
     */
    public void setOptions(long minSpec, long minPart, long prevBet, long max, GameCurrency currency) {
        this.minSpec = minSpec;
        this.minPart = minPart;
        value = prevBet;
        currentBet = prevBet;
        this.max = max;

        chipIcon.setIconType(iconForCurrency(currency));

        int betsNum = BET_LIST_LENGTH;
        betsNum = (int) Math.min(max - minPart, betsNum);

        if (minSpec != minPart) {
            betsNum += 1;
        }

        long[] array = new long[BET_LIST_LENGTH];

        // With distinct minimums, index 0 is kept for minSpec and the progression fills indices 1
        // to 78; with equal minimums it fills 0 to 78. In both cases index 79 is set to max
        // afterwards.
        int start = 1;
        int betsInProgression = BET_LIST_LENGTH - 1;            // first element is reserved for minSpec
        if (minSpec == minPart) {
            start = 0;
            betsInProgression = BET_LIST_LENGTH;
        }

        betWheelPos = 0;                                        // resetting bet pos counter
        // The loop stops one short of betsInProgression, so fPos peaks at (n - 2) / (n - 1) and
        // never reaches 1, which leaves the top slot for max.
        for (int i = 0; i < betsInProgression - 1; i++) {
            double fPos = i / (betsInProgression - 1f);
            // Quadratic spacing gives small steps near minPart and large ones near max. Example
            // with minPart 100, max 10100 and 79 slots: i = 39 gives fPos 39 / 78 = 0.5, and 0.25
            // * 10000 + 100 = 2600.
            array[i + start] = (long) (fPos * fPos * (max - minPart) + minPart);
            array[i + start] = beautify(array[i + start]);
            if (i > 0) {                                        // preventing equal values in list due to beautification function
                // Rounding down can make an entry equal to or below its neighbour; raising it to
                // one above the previous entry keeps the table ascending, which findPosIdx depends
                // on.
                if (array[i + start] <= array[i + start - 1]) {
                    array[i + start] = array[i + start - 1] + 1;
                }
            }
            // That bump can push an entry past max, so the entry is logged and clamped.
            if (array[i + start] > max) {
                L.e("Value overshoot! " + array[i + start] + " > " + max + "!");
                array[i + start] = max;
            }

            // position of the previous bet
            if (array[i + start] <= value) {
                betWheelPos = i + start;
            }
            L.d("" + array[i + start]);
        }
        // These are written after the loop so they override the ends of the progression; with
        // equal minimums, index 0 held minPart rounded down by beautify, which could sit below
        // minSpec.
        array[0] = minSpec;
        array[array.length - 1] = max;

        bets = array;
        // A non-zero prevBet starts one table step above it: if 2600 sits at index k, the value
        // becomes bets[k + 1], or max past the end. With no previous bet the value starts at
        // minSpec. setValue then clamps the result.
        setValue(prevBet != 0 ? findNextValue(prevBet) : minSpec);
    }

    /**
     * Rounds values of 1000 and more down to a multiple of half a unit of their third digit.
     *
     * @param value - input value
     * @return output value
     */
    private long beautify(long value) {
        // len is the digit count minus one, so 2600 gives 3. Zero or a negative input makes log10
        // -Infinity or NaN, whose int casts are below 3, so those values come back unchanged.
        int len = (int) Math.log10(value);
        if (len < 3) {
            return value;
        }
        // Example: 12345 has len 4, so div = 100 / 2 = 50 and the result is 246 * 50 = 12300; for
        // four-digit values div is 5.
        long div = (long) Math.pow(10, len - 2) / 2;
        return (value / div) * div;
    }

    public void prepare() {
        // Cleared so that only a later OK press reports acceptance.
        resultingState = false;
        // attaching wheel listener
        TheWheel wheel = (TheWheel) findViewById(R.id.idDlgRaiseWheel);
        wheel.setRange(1.0f);
        wheel.addMotionListener(new TheWheel.OnMotionListener() {
            public boolean onMotion(int orientation, float dr) {
                long prevValue = value;
                if (orientation == 1) {
                    // Only orientation 1 or -1 changes delta; any other value leaves it as it is.
                    delta += dr * SWITCH_COUNT_IN_FULL_TURN;
                } else if (orientation == -1) {
                    delta -= dr * SWITCH_COUNT_IN_FULL_TURN;
                }

                L.d("delta: " + delta);
                // When more than one whole step has built up, the sum with betWheelPos is
                // truncated to an index and the rest is dropped. For example, dr 0.05 adds 0.6 per
                // event, so the second event brings delta to 1.2, moves one entry and discards
                // 0.2.
                if (Math.abs(delta) > 1) {
                    int pos = (int) (betWheelPos + delta);
                    if (pos < 0) {                          // rounding value to constraints
                        pos = 0;
                    } else if (pos > bets.length - 1) {
                        pos = bets.length - 1;
                    }
                    // setValue may clamp the amount again, for example to currentBet, and works
                    // out betWheelPos from the result, so the next step starts from the amount
                    // actually shown.
                    setValue(bets[pos]);
                    delta = 0;
                }

                // Tells the wheel whether this event changed the amount.
                return prevValue != value;
            }
        });
    }

    public void setValue(long value) {
        // The clamps run in this order, so the currentBet floor beats max. With minSpec 50, max
        // 1000 and currentBet 200, an input of 30 becomes 50 and then 200.
        if (value < minSpec) {
            value = minSpec;
        }
        if (value > max) {
            value = max;
        }
        if (value < currentBet) {
            value = currentBet;
        }

        this.value = value;
        tvRaiseAmount.setText(String.valueOf(value));

        // selecting buttons
        btnMinSpec.setChecked(value == minSpec);
        // At or above minPart only the participant button stays checked, so when both minimums are
        // equal, choosing minSpec checks the participant button and not the spectator one.
        if (value >= minPart) {
            btnMinPart.setChecked(true);
            btnMinSpec.setChecked(false);
        } else {
            btnMinPart.setChecked(false);
        }

        // team status
        if (value >= minPart) {
            statusSpectator.setVisibility(View.INVISIBLE);
            statusParticipant.setVisibility(View.VISIBLE);
        } else {
            statusSpectator.setVisibility(View.VISIBLE);
            statusParticipant.setVisibility(View.INVISIBLE);
        }

        // searching pos
        betWheelPos = findPosIdx(value);
    }

    /**
     * Binary search of the value's index in bets[].
     * If the value is absent, the index of the next greater element is returned.
     */
    private int findPosIdx(long value) {
        // start and end bracket the answer and shrink until they are adjacent; an exact hit at
        // start returns start, otherwise end. Example with bets {10, 20, 30, 40} and value 25:
        // midpoint 1 holds 20, so start = 1; midpoint 2 holds 30, so end = 2; bets[1] is not 25,
        // so the result is 2.
        int start = 0;
        int end = bets.length - 1;
        while (end - start > 1) {
            L.d(start + ", " + end);
            if (value > bets[(start + end) / 2]) {
                start = (start + end) / 2;
            } else {
                end = (start + end) / 2;
            }
        }
        if (bets[start] != value) {
            start = end;
        }
        return start;
    }

    private long findNextValue(long value) {
        // Index just past value's position, or max when that index runs off the end of bets.
        int idx = findPosIdx(value) + 1;
        return idx < bets.length ? bets[idx] : max;
    }

    public long getValue() {
        return value;
    }

    public long getPrevBet() {
        // Returns the prevBet given to setOptions, the floor that setValue enforces.
        return currentBet;
    }

    public boolean isResultingState() {
        return resultingState;
    }
}
