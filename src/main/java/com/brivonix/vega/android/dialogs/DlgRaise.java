/*
 * Lets the user pick a raise amount between min and max with a scroll wheel, four shortcut toggles
 * or the setters, and records whether the user confirmed it. Every change goes through setValue,
 * which clamps the amount, shows it and checks each toggle whose amount matches. Callers set min,
 * max, snapInterval and bank, then call prepare. prepare sizes the wheel step from those values,
 * installs the wheel listener and starts or hides the timer bar. OK sets resultingState to true
 * before dismissing, and Cancel leaves it false.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.components.TheWheel;
import com.brivonix.vega.android.components.TimerBar;
import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.CornerBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.drawable.SmallBtDrawable;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class DlgRaise extends BaseDialog {

    /**
     * Upper limit on the number of wheel turns needed to cross from min to max; prepare widens the
     * step when the span would need more.
     */
    public static final int MAX_TURN_COUNT_TO_MAX_VALUE = 3;
    /**
     * Number of snapInterval steps added by one unit of wheel delta before any widening, since the
     * wheel range is set to 1; baseRange starts at snapInterval times this.
     */
    public static final int SWITCH_COUNT_IN_FULL_TURN = 12;

    protected long min = 0;
    protected long max = 0;
    protected long value = 0;
    protected long snapInterval = 0;
    protected long bank;
    /**
     * Wheel movement that has built up but is not yet applied. Only whole multiples of
     * snapInterval move into value, and the remainder stays here; prepare does not reset it.
     */
    protected float delta = 0;
    /**
     * True only after OK is pressed; prepare and Cancel set it back to false.
     */
    protected boolean resultingState = false;
    /**
     * When null, prepare hides the timer bar container instead of running it.
     */
    protected TimerBar.Timer timer;
    protected final TextView tvRaiseAmount;
    protected final FrameLayout timerBarCntr;
    protected final TimerBar timerBar;
    protected final ToggleButton btnMin;
    protected final ToggleButton btnAllIn;
    protected final ToggleButton btnPot;
    protected final ToggleButton btnHalfPot;
    protected final Button btnOk;
    protected final IconButton btnCancel;

    public DlgRaise(Context context) {
        super(context);

        // setContentView has to run before the findViewById lookups below, because before it they
        // find no views.
        setContentView(R.layout.dlg_raise);
        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createNoPadding());

        tvRaiseAmount = (TextView) findViewById(R.id.idTVDlgRaiseAmount);
        timerBarCntr = (FrameLayout) findViewById(R.id.idDlgRaiseTimerBarCntr);
        timerBar = (TimerBar) findViewById(R.id.idDlgRaiseTimer);

        btnOk = (Button) findViewById(R.id.idBtnDlgRaiseOk);
        btnOk.setBackgroundDrawable(new BottomBtDrawable(-4377585));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultingState = true;
                dismiss();
            }
        });

        btnCancel = (IconButton) findViewById(R.id.idBtnDlgRaiseCancel);
        btnCancel.setBackgroundDrawable(new CornerBtDrawable(-10092544));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultingState = false;
                cancel();
            }
        });

        // On each shortcut toggle the click first flips its own checked state. setValue then
        // resets all four toggles from the new amount, so the marks follow the amount, not the
        // click.
        btnMin = (ToggleButton) findViewById(R.id.idBtnDlgRaiseMin);
        btnMin.setBackgroundDrawable(SmallBtDrawable.createToggleDrawable());
        btnMin.setTextOn(T.t(R.string.dlg_bet_min));
        btnMin.setTextOff(T.t(R.string.dlg_bet_min));
        btnMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(min);
            }
        });

        btnAllIn = (ToggleButton) findViewById(R.id.idBtnDlgRaiseAllIn);
        btnAllIn.setBackgroundDrawable(SmallBtDrawable.createToggleDrawable(-7733248));
        btnAllIn.setTextOn(T.t(R.string.dlg_bet_max));
        btnAllIn.setTextOff(T.t(R.string.dlg_bet_max));
        btnAllIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(max);
            }
        });

        btnPot = (ToggleButton) findViewById(R.id.idBtnDlgRaisePot);
        btnPot.setBackgroundDrawable(SmallBtDrawable.createToggleDrawable());
        btnPot.setTextOn(T.t(R.string.dlg_bet_pot));
        btnPot.setTextOff(T.t(R.string.dlg_bet_pot));
        btnPot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pot amount still passes through setValue's clamp, so with bank 1000 and max
                // 400 the value becomes 400 and All-in is checked instead of Pot.
                setValue(bank);
            }
        });

        btnHalfPot = (ToggleButton) findViewById(R.id.idBtnDlgRaiseHalfPot);
        btnHalfPot.setBackgroundDrawable(SmallBtDrawable.createToggleDrawable());
        btnHalfPot.setTextOn(T.t(R.string.dlg_bet_12pot));
        btnHalfPot.setTextOff(T.t(R.string.dlg_bet_12pot));
        btnHalfPot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer division rounds down, so a bank of 75 gives 37.
                setValue(bank / 2);
            }
        });
    }

    @Override
    public void translate() {
        // Pairs view ids with string ids for T.t. The amount label shows the stub text until
        // setValue writes a number.
        Map<Integer, Integer> dict = new HashMap<Integer, Integer>();
        dict.put(R.id.idTVDlgRaiseAmount, R.string.raise_amount_stub);
        dict.put(R.id.idBtnDlgRaiseOk, R.string.dlg_bet_ok);

        T.t(this, dict);
    }

    public void prepare() {
        // Reset so that closing the dialog without OK reports false.
        resultingState = false;

        // For example, a snapInterval of 10 gives 120.
        long baseRange = snapInterval * SWITCH_COUNT_IN_FULL_TURN;
        // Truncated to a whole number of turns: a span of 1000 over 120 is 8.33, which gives 8.
        final float baseTurnCount = (int) ((float) (max - min) / baseRange);
        // widen the wheel range so the whole span fits into a limited number of turns
        if (baseTurnCount > MAX_TURN_COUNT_TO_MAX_VALUE) {
            // With those numbers 120*8/3 gives 320, so the span of 1000 takes about three turns.
            // Spans of three turns or fewer keep the base range.
            baseRange = (long) (baseRange * baseTurnCount / MAX_TURN_COUNT_TO_MAX_VALUE);
        }
        // Copied into a final local so the anonymous listener can capture it. Later setter calls
        // don't change the step until prepare runs again.
        final float finalBaseRange = baseRange;

        TheWheel wheel = (TheWheel) findViewById(R.id.idDlgRaiseWheel);
        wheel.setRange(1f);
        // Each prepare call replaces the wheel's listener with one for the current bounds.
        wheel.addMotionListener(new TheWheel.OnMotionListener() {
            @Override
            public boolean onMotion(int direction, float delta) {
                // The parameter delta shadows the field, so the accumulator is written as
                // DlgRaise.this.delta. A direction other than 1 or -1 adds nothing.
                final long oldValue = value;
                if (direction == 1) {
                    DlgRaise.this.delta += finalBaseRange * delta;
                } else if (direction == -1) {
                    DlgRaise.this.delta -= finalBaseRange * delta;
                }
                // With snapInterval 10 and an accumulator of 27.5, dValue is 20 and 7.5 carries
                // over. For -27.5 the cast truncates toward zero, so -20 is applied and -7.5 is
                // kept.
                if (DlgRaise.this.delta >= snapInterval || DlgRaise.this.delta <= -snapInterval) {
                    long dValue = (long) (DlgRaise.this.delta / snapInterval) * snapInterval;
                    DlgRaise.this.delta -= dValue;
                    setValue(value + dValue);
                }
                // Reports whether the amount moved. It is false when the movement is below one
                // step or the value is clamped at min or max.
                return oldValue != value;
            }
        });

        if (timer != null) {
            timerBarCntr.setVisibility(View.VISIBLE);
            timerBar.run(timer);
        } else {
            timerBarCntr.setVisibility(View.GONE);
        }
    }

    public TimerBar.Timer getTimer() {
        return timer;
    }

    public void setTimer(TimerBar.Timer timer) {
        this.timer = timer;
    }

    public long getBank() {
        return bank;
    }

    public void setBank(long bank) {
        this.bank = bank;
    }

    public long getMin() {
        return min;
    }

    /**
     * Only raises the value to the new floor; a value above max is not touched here.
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
     * Only lowers the value to the new ceiling; it does not check the value against min.
     */
    public void setMax(long max) {
        this.max = max;
        if (value > max) {
            setValue(max);
        }
    }

    public void setValue(long value) {
        // Clamps to min before max, so if max is below min the result is max.
        if(value < min) {
            value = min;
        }
        if(value > max) {
            value = max;
        }
        this.value = value;

        tvRaiseAmount.setText(String.valueOf(value));

        // Several toggles can be checked at once: min 100, bank 200 and value 100 check both Min
        // and Half pot. setBank alone does not refresh these marks.
        btnAllIn.setChecked(value == max);
        btnHalfPot.setChecked(value == bank / 2);
        btnPot.setChecked(value == bank);
        btnMin.setChecked(value == min);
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

    public boolean isResultingState() {
        return resultingState;
    }
}
