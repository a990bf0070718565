/*
 * Dialog where the player picks a seat count (2, 6 or 9), a limit or no-limit toggle, and one
 * stake and buy-in tier, then confirms or cancels. The constructor copies the tiers and sorts them
 * by minimum seat money, so the tiers the balance covers form a prefix of the list. A wheel moves
 * a fractional position over that list; an index is accepted only if the balance covers its
 * minimum seat money. The accepted tier's four amounts are copied into fields and shown in the
 * labels. Callers read the choice through the getters or getOptionsBundle after OK sets
 * resultingState.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivonix.vega.android.K;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.components.TheWheel;
import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.CornerBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.game.PlayroomSettings.Parameters;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.util.StringUtils;
import com.facebook.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DlgSelectTable extends BaseDialog {

    /**
     * Scale for wheel motion in setupWheel: a rangeDelta of 1.0 moves the position by this many
     * tiers, e.g. 0.25 moves it by 2.
     */
    public static final int SWITCH_COUNT_IN_FULL_TURN = 8;
    /**
     * Once at least 24 tiers are affordable (24 / 8 = 3 > 2), the scale grows with the number of
     * affordable tiers.
     */
    public static final int MAX_TURN_COUNT_TO_MAX_VALUE = 2;

    /**
     * Sorts ascending by minimum seat money; getAvailableParametersCountForBalance relies on this
     * order to stop at the first tier the balance cannot cover.
     */
    private static final Comparator<Parameters> PLAYROOM_PARAMETERS_COMPARATOR = new Comparator<Parameters>() {
        public int compare(Parameters o1, Parameters o2) {
            return (int) (o1.getMinSeatMoney() - o2.getMinSeatMoney());
        }
    };

    protected final ToggleButton btnLimit;
    protected final Button btnOk;
    protected final IconButton btnCancel;
    protected final TextView tvMinStake;
    protected final TextView tvMaxStake;
    protected final TextView tvMinBuyIn;
    protected final TextView tvMaxBuyIn;
    protected final Button btn2P;
    protected final Button btn6P;
    protected final Button btn9P;
    /**
     * The dialog's own sorted copy; selectedParameterIdx and the truncated wheelValue both index
     * into it.
     */
    protected final List<Parameters> sortedParametersList;

    /**
     * Seat count and the four amounts below are what the getters and getOptionsBundle report;
     * changeSelectedIdx overwrites the amounts from the chosen tier.
     */
    protected int tableSize;
    protected long minStake;
    protected long maxStake;
    protected long minBuyIn;
    protected long maxBuyIn;
    /**
     * Compared with each tier's minimum seat money; it stays 0 until setBalance is called.
     */
    protected long balance;

    /**
     * True only after OK; the cancel button and a new instance leave it false.
     */
    protected boolean resultingState = false;

    /**
     * -1 means no tier is chosen, and showParameters then shows zeros whatever the amount fields
     * hold.
     */
    protected int selectedParameterIdx = -1;

    /**
     * Fractional wheel position; only its integer part selects a tier, so small motions add up
     * until they cross a whole number.
     */
    protected float wheelValue = 0;

    public DlgSelectTable(Context context, List<Parameters> sortedParametersList) {
        super(context);

        setContentView(R.layout.dlg_select_table);

        findViewById(R.id.leftBg).setBackgroundDrawable(DialogBgDrawable.createLeft());

        findViewById(R.id.rightBg).setBackgroundDrawable(DialogBgDrawable.createRight());

        // Sorting a new list leaves the order of the caller's list unchanged.
        this.sortedParametersList = sortParameterList(sortedParametersList);

        btnLimit = (ToggleButton) findViewById(R.id.idBtnDlgSelectTableLimits);
        btnLimit.setTextOn(T.t(R.string.dlg_select_table_limit));
        btnLimit.setTextOff(T.t(R.string.dlg_select_table_nolimit));
        // Starts unchecked, so the no-limit label shows first.
        btnLimit.setChecked(false);

        btnOk = (Button)findViewById(R.id.idBtnDlgSelectTableOk);
        btnOk.setBackgroundDrawable(new BottomBtDrawable(0xffbd340f));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so any dismiss listener that reads isResultingState sees
                // true.
                resultingState = true;
                dismiss();
            }
        });

        btnCancel = (IconButton)findViewById(R.id.idBtnDlgSelectTableCancel);
        btnCancel.setBackgroundDrawable(new CornerBtDrawable(0xff660000));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultingState = false;
                // cancel() runs the dialog's cancel listener before it dismisses, so callers can
                // tell cancel apart from OK.
                cancel();
            }
        });

        btn2P = (Button)findViewById(R.id.idBtnDlgSelectTable2Players);
        btn2P.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTableSize(2);
            }
        });

        btn6P = (Button)findViewById(R.id.idBtnDlgSelectTable6Players);
        btn6P.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTableSize(6);
            }
        });

        btn9P = (Button)findViewById(R.id.idBtnDlgSelectTable9Players);
        btn9P.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTableSize(9);
            }
        });

        tvMinStake = (TextView) findViewById(R.id.idTVDlgMinStake);
        tvMaxStake = (TextView) findViewById(R.id.idTVDlgMaxStake);
        tvMinBuyIn = (TextView) findViewById(R.id.idTVDlgMinBuyIn);
        tvMaxBuyIn = (TextView) findViewById(R.id.idTVDlgMaxBuyIn);

        // Six seats is the default; prepare(Bundle) may change it later.
        setTableSize(6);

        // Runs last, once the list is sorted; the count of affordable tiers is taken from balance
        // as it is at this moment, which is 0 unless set earlier.
        setupWheel();
    }

    @Override
    public void translate() {
        // Maps view ids to string ids for the views that show fixed text; the toggle's on and off
        // labels are not in the map, so they are set again below.
        Map<Integer, Integer> viewStrings = new HashMap<Integer, Integer>();
        viewStrings.put(R.id.idBtnDlgSelectTable9Players, R.string.dlg_select_table_9players);
        viewStrings.put(R.id.idBtnDlgSelectTable6Players, R.string.dlg_select_table_6players);
        viewStrings.put(R.id.idBtnDlgSelectTable2Players, R.string.dlg_select_table_2players);
        viewStrings.put(R.id.idDlgSelectTableTitle, R.string.dlg_select_table_title);
        viewStrings.put(R.id.idDlgSelectTableStakes, R.string.dlg_select_table_stakes);
        viewStrings.put(R.id.idDlgSelectTableMMBuyIn, R.string.dlg_select_table_mmbuyin);
        viewStrings.put(R.id.idDlgSelectTableLimits, R.string.dlg_select_table_limits);
        viewStrings.put(R.id.idBtnDlgSelectTableOk, R.string.dlg_select_table_play_now);
        T.t(this, viewStrings);
        btnLimit.setTextOn(T.t(R.string.dlg_select_table_limit));
        btnLimit.setTextOff(T.t(R.string.dlg_select_table_nolimit));
    }

    /**
     * Walks the sorted list and stops at the first tier whose minimum seat money exceeds balance.
     * E.g. minimums 100, 500, 2000 with balance 600 give 2. An empty list gives 0.
     */
    protected int getAvailableParametersCountForBalance() {
        int ret = 0;
        for (Parameters parameters : sortedParametersList) {
            if (parameters.getMinSeatMoney() > balance) {
                break;
            }
            ret++;
        }
        return ret;
    }

    /**
     * Collections.sort is stable, so tiers with equal minimum seat money keep the order they had
     * in the input.
     */
    protected List<Parameters> sortParameterList(List<Parameters> parametersList) {
        List<Parameters> sortedList = new ArrayList<Parameters>();

        for (Parameters parameters : parametersList) {
            sortedList.add(parameters);
        }

        Collections.sort(sortedList, PLAYROOM_PARAMETERS_COMPARATOR);

        return sortedList;
    }


    /**
     * With nothing chosen it selects index 0 without checking the balance. An empty list leaves it
     * at -1 with zeros shown. Otherwise it only redraws the current amounts.
     */
    public void prepare() {
        if (selectedParameterIdx < 0) {
             changeSelectedIdx(0);
        }
        else {
            showParameters();
        }
    }

    /**
     * Restores an earlier choice saved with the same keys getOptionsBundle uses, falling back to 6
     * seats and zero amounts. wheelValue moves to the restored tier only when findParameters finds
     * it, so later wheel motion starts from there.
     */
    public void prepare(Bundle options) {
        setTableSize(options.getInt(K.TABLE_SIZE.getKey(), 6));
        minStake = options.getLong(K.MIN_STAKE.getKey(), 0);
        maxStake = options.getLong(K.MAX_STAKE.getKey(), 0);
        minBuyIn = options.getLong(K.MIN_BUY_IN.getKey(), 0);
        maxBuyIn = options.getLong(K.MAX_BUY_IN.getKey(), 0);
        findParameters();
        if (selectedParameterIdx >= 0) {
            wheelValue = selectedParameterIdx;
        }
        showParameters();
    }

    /**
     * The listener adds the scaled delta for direction 1 and subtracts it for -1, clamping to 0
     * and size - 1. E.g. position 2.7, scale 8, delta 0.1 and direction 1 give 3.5, so index 3. If
     * tier 3 is not affordable, the position reverts to 2.7. It returns true only when the
     * selection changed.
     */
    protected void setupWheel() {
        final TheWheel wheel = (TheWheel) findViewById(R.id.idDlgSelectTableWheel);
        wheel.setRange(1);
        int baseRange = SWITCH_COUNT_IN_FULL_TURN;
        int availableCount = getAvailableParametersCountForBalance();
        if ((availableCount / baseRange) > MAX_TURN_COUNT_TO_MAX_VALUE) {
            baseRange *= availableCount / MAX_TURN_COUNT_TO_MAX_VALUE;
        }
        final int finalBaseRange = baseRange;
        wheel.addMotionListener(new TheWheel.OnMotionListener() {
            @Override
            public boolean onMotion(int direction, float rangeDelta) {
                boolean handled = false;
                float oldWheelValue = wheelValue;
                float change = finalBaseRange * rangeDelta;
                if (direction == 1) {
                    wheelValue += change;
                    if (wheelValue >= sortedParametersList.size()) {
                        wheelValue = sortedParametersList.size() - 1;
                    }
                }
                else if (direction == -1) {
                    wheelValue -= change;
                    if (wheelValue < 0) {
                        wheelValue = 0;
                    }
                }
                // The position is clamped at 0 or above, so the cast truncates downward to the
                // tier index.
                int newSelectedParametersIdx = (int)wheelValue;
                if (selectedParameterIdx != newSelectedParametersIdx) {
                    if (!checkSelectedIdx(newSelectedParametersIdx)) {
                        // Reverting stops the position from building up past a tier the balance
                        // cannot cover, so the next motion starts from the last valid position.
                        wheelValue = oldWheelValue;
                    }
                    else {
                        changeSelectedIdx(newSelectedParametersIdx);
                        handled = true;
                    }
                }
                return handled;
            }
        });
    }

    /**
     * Valid only for an index inside the list whose minimum seat money is at or below balance; a
     * balance equal to the minimum is accepted.
     */
    protected boolean checkSelectedIdx(int newSelectedParametersIdx) {
        boolean valid = false;
        if (newSelectedParametersIdx < sortedParametersList.size() && newSelectedParametersIdx >= 0) {
            Parameters parameters = sortedParametersList.get(newSelectedParametersIdx);
            if (parameters.getMinSeatMoney() <= balance) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * An index past the end becomes -1 (with 3 tiers, 3 gives -1). The amount fields are then left
     * as they were, but showParameters shows zeros. A negative index is stored as given.
     */
    protected void changeSelectedIdx(int selectedIdx) {
        if (selectedIdx >= sortedParametersList.size()) {
            selectedIdx = -1;
        }
        selectedParameterIdx = selectedIdx;

        if (selectedIdx >= 0 && selectedIdx < sortedParametersList.size()) {
            Parameters parameters = sortedParametersList.get(selectedParameterIdx);
            minStake = parameters.getSmallStake();
            maxStake = parameters.getBigStake();
            minBuyIn = parameters.getMinSeatMoney();
            maxBuyIn = parameters.getMaxSeatMoney();
        }

        showParameters();
    }

    /**
     * Needs all four amounts to be nonzero, and takes the first tier that matches all four
     * exactly. If that tier is not affordable, the amounts are zeroed. If no tier matches, the
     * amounts are kept but the index stays -1.
     */
    protected void findParameters() {
        selectedParameterIdx = -1;
        if (minStake == 0 || maxStake == 0 || minBuyIn == 0 || maxBuyIn == 0) {
            return;
        }
        for (int i = 0; i < sortedParametersList.size(); i++) {
            Parameters parameters = sortedParametersList.get(i);
            if (parameters.getSmallStake() == minStake && parameters.getBigStake() == maxStake &&
                    parameters.getMinSeatMoney() == minBuyIn && parameters.getMaxSeatMoney() == maxBuyIn) {
                if (!checkSelectedIdx(i)) {
                    minStake = maxStake = minBuyIn = maxBuyIn = 0;
                    return;
                }
                selectedParameterIdx = i;
                return;
            }
        }
    }

    protected void showParameters() {
        Resources r = getContext().getResources();
        if (selectedParameterIdx == -1) {
            tvMinStake.setText(T.t(R.string.chips_value, StringUtils.shortNumber(r, 0)));
            tvMaxStake.setText(T.t(R.string.chips_value, StringUtils.shortNumber(r, 0)));
            tvMinBuyIn.setText(T.t(R.string.chips_value, StringUtils.shortNumber(r, 0)));
            tvMaxBuyIn.setText(T.t(R.string.chips_value, StringUtils.shortNumber(r, 0)));
        }
        else {
            tvMinStake.setText(T.t(R.string.chips_value, StringUtils.shortNumber(r, minStake)));
            tvMaxStake.setText(T.t(R.string.chips_value, StringUtils.shortNumber(r,maxStake)));
            tvMinBuyIn.setText(T.t(R.string.chips_value, StringUtils.shortNumber(r,minBuyIn)));
            tvMaxBuyIn.setText(T.t(R.string.chips_value, StringUtils.shortNumber(r,maxBuyIn)));
        }
    }

    /**
     * Only 2, 6 and 9 update the button backgrounds; any other value is stored, but the highlight
     * stays as it was.
     */
    public void setTableSize(int tableSize) {
        this.tableSize = tableSize;
        switch (tableSize) {
            case 2:
                btn2P.setBackgroundResource(R.drawable.btn_dlg_select_table_size_selected);
                btn6P.setBackgroundResource(R.drawable.btn_dlg_select_table_size_unselected);
                btn9P.setBackgroundResource(R.drawable.btn_dlg_select_table_size_unselected);
                break;
            case 6:
                btn2P.setBackgroundResource(R.drawable.btn_dlg_select_table_size_unselected);
                btn6P.setBackgroundResource(R.drawable.btn_dlg_select_table_size_selected);
                btn9P.setBackgroundResource(R.drawable.btn_dlg_select_table_size_unselected);
                break;
            case 9:
                btn2P.setBackgroundResource(R.drawable.btn_dlg_select_table_size_unselected);
                btn6P.setBackgroundResource(R.drawable.btn_dlg_select_table_size_unselected);
                btn9P.setBackgroundResource(R.drawable.btn_dlg_select_table_size_selected);
                break;
        }
    }

    public int getTableSize() {
        return tableSize;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getMinStake() {
        return minStake;
    }

    public long getMaxStake() {
        return maxStake;
    }

    public long getMinBuyIn() {
        return minBuyIn;
    }

    public long getMaxBuyIn() {
        return maxBuyIn;
    }

    public boolean isResultingState() {
        return resultingState;
    }

    /**
     * Uses the same keys that prepare(Bundle) and DlgSelectTableRetry read, plus the limit flag,
     * which prepare(Bundle) does not restore.
     */
    public Bundle getOptionsBundle() {
        Bundle ret = new Bundle();
        ret.putInt(K.TABLE_SIZE.getKey(), tableSize);
        ret.putLong(K.MIN_STAKE.getKey(), minStake);
        ret.putLong(K.MAX_STAKE.getKey(), maxStake);
        ret.putLong(K.MIN_BUY_IN.getKey(), minBuyIn);
        ret.putLong(K.MAX_BUY_IN.getKey(), maxBuyIn);
        ret.putBoolean(K.LIMIT.getKey(), btnLimit.isChecked());
        return ret;
    }

    public boolean isLimit() {
        return btnLimit.isChecked();
    }
}
