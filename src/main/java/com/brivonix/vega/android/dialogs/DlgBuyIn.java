/*
 * Shows a buy-in dialog where the player picks an amount between min and max by turning a wheel.
 * The amount moves in whole multiples of snapInterval. The caller sets min, max, balance and snap
 * interval, then calls prepare, which reads them to fill the labels and size the wheel's step.
 * After the dialog closes, getResultingState tells whether the player bought in, chose to watch or
 * cancelled, and getValue gives the amount.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.components.TheWheel;
import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.CornerBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.util.StringUtils;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class DlgBuyIn extends BaseDialog{

    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_SPECTATOR = 2;
    public static final int RESULT_BUY_IN = 3;

    /**
     * Number of snap steps in one full wheel turn before any scaling.
     */
    public static final int SWITCH_COUNT_IN_FULL_TURN = 12;
    /**
     * Upper limit on full wheel turns needed to sweep from min to max. prepare enlarges the step
     * when the range would need more.
     */
    public static final int MAX_TURN_COUNT_TO_MAX_VALUE = 5;

    protected long min;

    protected long max;

    protected long balance;

    protected long value;

    protected long snapInterval;

    /**
     * Wheel motion not yet applied to value, in the same units as value. It carries remainders
     * smaller than one snap step from one motion event to the next.
     */
    protected float delta;

    /**
     * Set by the button that closed the dialog. prepare resets it to RESULT_CANCEL, so any other
     * way of closing reports a cancel.
     */
    protected int resultingState;

    protected final TextView tvAmount;
    protected final TextView tvMin;
    protected final TextView tvMax;
    protected final TextView tvBalance;
    
    protected final Button btnSpectator;
    protected final Button btnBuyIn;
    protected final IconButton btnCancel;

    public DlgBuyIn(Context context) {
        super(context);
        min = 0;
        max = 0;
        balance = 0;
        value = 0;
        snapInterval = 0;

        delta = 0;
        resultingState = RESULT_CANCEL;

        setContentView(R.layout.dlg_buy_in);

        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createBasic());

        tvAmount = (TextView) findViewById(R.id.idTVDlgBuyInAmount);
        tvMin = (TextView) findViewById(R.id.idTVDlgBuyInMinVal);
        tvMax = (TextView) findViewById(R.id.idTVDlgBuyInMaxVal);
        tvBalance = (TextView) findViewById(R.id.idTVDlgBuyInBalance);

        btnSpectator = (Button) findViewById(R.id.idBtnDlgBuyInSpectator);
        btnSpectator.setBackgroundDrawable(new BottomBtDrawable(0xFFD68D38));
        btnSpectator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultingState = RESULT_SPECTATOR;
                dismiss();
            }
        });

        btnBuyIn = (Button) findViewById(R.id.idBtnDlgBuyInBuyIn);
        btnBuyIn.setBackgroundDrawable(new BottomBtDrawable(0xFFBD340F));
        btnBuyIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultingState = RESULT_BUY_IN;
                dismiss();
            }
        });

        btnCancel = (IconButton) findViewById(R.id.idBtnDlgBuyInCancel);
        btnCancel.setBackgroundDrawable(new CornerBtDrawable(0xFF660000));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultingState = RESULT_CANCEL;
                cancel();
            }
        });
    }

    @Override
    public void translate() {
        Map<Integer, Integer> translations = new HashMap<Integer, Integer>();
        translations.put(R.id.idTVDlgBuyInTitle, R.string.dlg_buy_into_title);
        translations.put(R.id.idTVDlgBuyInMin, R.string.dlg_buy_into_min);
        translations.put(R.id.idTVDlgBuyInMax, R.string.dlg_buy_into_max);
        translations.put(R.id.idTVDlgBuyInAccountBalance, R.string.dlg_buy_into_account_balance);
        translations.put(R.id.idBtnDlgBuyInSpectator, R.string.dlg_buy_into_btn_be_spectator);
        translations.put(R.id.idBtnDlgBuyInBuyIn, R.string.dlg_buy_into_btn_buy_in);
        T.t(this, translations);
    }

    /**
     * Setters must run before this, since it captures the range and snap interval into the wheel
     * listener.
     */
    public void prepare() {
        resultingState = RESULT_CANCEL;

        // value is out of range
        if (value < min || value > max) {
            setValue(min);
        } else {
            tvAmount.setText(String.valueOf(value));
        }

        tvMin.setText(String.valueOf(min));
        tvMax.setText(String.valueOf(max));
        tvBalance.setText(StringUtils.shortNumber(balance));

        // For example, snap 100, min 0 and max 12000 give baseRange 1200 and 10 turns. That
        // exceeds 5, so baseRange becomes 1200 × 10 / 5 = 2400, and 5 turns cover the full range.
        long baseRange = snapInterval * SWITCH_COUNT_IN_FULL_TURN;
        float baseTurnCount = (int)((float)(max - min) / baseRange);
        if (baseTurnCount > MAX_TURN_COUNT_TO_MAX_VALUE) {
            baseRange = (long)(baseRange * baseTurnCount / MAX_TURN_COUNT_TO_MAX_VALUE);
        }

        TheWheel wheel = (TheWheel)findViewById(R.id.idDlgBuyInWheel);
        wheel.setRange(1.0f);
        final long finalBaseRange = baseRange;
        // Every prepare call replaces the wheel's listener with one for the current bounds.
        wheel.addMotionListener(new TheWheel.OnMotionListener() {
            @Override
            public boolean onMotion(int direction, float rangeDelta) {
                long oldValue = value;

                if (direction == 1) {
                    // rangeDelta is scaled by the computed range per turn. With baseRange 2400, a
                    // rangeDelta of 0.1 adds 240 to delta.
                    delta += finalBaseRange * rangeDelta;
                } else if (direction == -1) {
                    delta -= finalBaseRange * rangeDelta;
                }

                if (delta >= snapInterval || delta <= -snapInterval) {
                    // Only whole snap multiples are applied. Continuing the example with snap 100,
                    // 240 gives whole 200, value rises by 200, and 40 stays in delta.
                    long whole = ((long)(delta / snapInterval)) * snapInterval;

                    delta -= whole;

                    setValue(value + whole);
                }

                // Returns false when the move was too small to reach a step or when clamping at
                // min or max left the value unchanged.
                return oldValue != value;
            }
        });
    }

    public long getMin() {
        return min;
    }

    /**
     * Raising min pulls the current value up to it. A value above max is left alone here.
     */
    public void setMin(long min) {
        this.min = min;
        if (value < min) {
            setValue(min);
        }
    }

    public long getMax() {
        return max;
    }

    /**
     * Lowering max pulls the current value down to it. A value below min is left alone here.
     */
    public void setMax(long max) {
        this.max = max;
        if (value > max) {
            setValue(max);
        }
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    /**
     * Clamps to min first, then to max, so if min exceeds max the value ends at max. The amount
     * label is updated on every call.
     */
    public void setValue(long value) {
        if (value < min) {
            value = min;
        }
        if (value > max) {
            value = max;
        }

        this.value = value;
        tvAmount.setText(String.valueOf(value));
    }

    public long getValue() {
        return value;
    }

    public long getSnapInterval() {
        return snapInterval;
    }

    public void setSnapInterval(long snapInterval) {
        this.snapInterval = snapInterval;
    }

    public int getResultingState() {
        return resultingState;
    }

}
