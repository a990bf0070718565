/*
 * Dialog that offers to try again with table options chosen earlier, or to go back to the menu. It
 * holds the options Bundle given through prepare or setOptions. Its getters read seat count,
 * stakes, buy-ins and the limit flag with the same keys and defaults DlgSelectTable uses (6 seats,
 * zero amounts, false). Pick-up sets resultingState true and dismisses; the menu button sets it
 * false and cancels.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brivonix.vega.android.K;
import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class DlgSelectTableRetry extends BaseDialog {

    protected final Button btnPickUp;
    protected final FrameLayout btnMenu;

    /**
     * Not reset by prepare, so a reused instance keeps the last choice until a button is pressed
     * again.
     */
    protected boolean resultingState = false;
    protected Bundle options;

    public DlgSelectTableRetry(Context context) {
        super(context);

        setContentView(R.layout.dlg_select_table_retry);

        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createBasic());

        btnPickUp = (Button)findViewById(R.id.idBtnDlgSelectTableRetryPickUp);
        btnPickUp.setBackgroundDrawable(new BottomBtDrawable(0xffbd340f));
        btnPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultingState = true;
                dismiss();
            }
        });

        btnMenu = (FrameLayout)findViewById(R.id.idBtnDlgSelectTableRetryMenu);
        btnMenu.setBackgroundDrawable(new BottomBtDrawable(0xffd68d38));
        // A FrameLayout is used as the menu button, so it is made clickable to receive presses.
        btnMenu.setClickable(true);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultingState = false;
                cancel();
            }
        });
    }

    @Override
    public void translate() {
        Map<Integer, Integer> viewStrings = new HashMap<Integer, Integer>();
        viewStrings.put(R.id.idTVDlgSelectTableRetryWarning, R.string.dlg_select_table_retry_warning);
        viewStrings.put(R.id.idBtnDlgSelectTableRetryPickUp, R.string.dlg_select_table_retry_ok);
        viewStrings.put(R.id.idTVDlgSelectTableRetryCancel, R.string.dlg_select_table_retry_cancel);
        T.t(this, viewStrings);
    }


    /**
     * Keeps the Bundle reference as given, without copying it.
     */
    public void prepare(Bundle options) {
        this.options = options;
    }

    public Bundle getOptions()
    {
        return options;
    }

    public void setOptions(Bundle options)
    {
        this.options = options;
    }

    public boolean isResultingState() {
        return resultingState;
    }


    /**
     * options stays null until prepare or setOptions runs, so call one of them before any of these
     * getters.
     */
    public int getTableSize() {
        return options.getInt(K.TABLE_SIZE.getKey(), 6);
    }

    public long getMinStake() {
        return options.getLong(K.MIN_STAKE.getKey(), 0);
    }

    public long getMaxStake() {
        return options.getLong(K.MAX_STAKE.getKey(), 0);
    }

    public long getMinBuyIn() {
        return options.getLong(K.MIN_BUY_IN.getKey(), 0);
    }

    public long getMaxBuyIn() {
        return options.getLong(K.MAX_BUY_IN.getKey(), 0);
    }

    public boolean isLimit() {
        return options.getBoolean(K.LIMIT.getKey(), false);
    }
}
