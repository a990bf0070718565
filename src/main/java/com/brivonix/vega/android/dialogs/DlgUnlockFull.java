/*
 * Dialog that asks the player to log in again or decline, and records the answer as RESULT_RELOGIN
 * or RESULT_NO_THANKS. Both buttons set the result and then dismiss. Leaving the dialog any other
 * way keeps the current value, which prepare resets to RESULT_NO_THANKS before each show.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class DlgUnlockFull extends BaseDialog {

    public static final int RESULT_RELOGIN = 1;
    public static final int RESULT_NO_THANKS = 2;

    protected final Button btnRelogin;
    protected final FrameLayout btnNoThanks;

    /**
     * Defaults to declining, so closing without a button press counts as no.
     */
    protected int resultingState = RESULT_NO_THANKS;

    public DlgUnlockFull(Context context) {
        super(context);

        setContentView(R.layout.dlg_unlock_full);

        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createBasic());

        btnRelogin = (Button)findViewById(R.id.idBtnRelogin);
        btnRelogin.setBackgroundDrawable(new BottomBtDrawable(0xffbd340f));
        btnRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultingState = RESULT_RELOGIN;
                dismiss();
            }
        });

        btnNoThanks = (FrameLayout)findViewById(R.id.idBtnNoThanks);
        btnNoThanks.setBackgroundDrawable(new BottomBtDrawable(0xffd68d38));
        // A FrameLayout is used as the button, so it is made clickable to receive presses.
        btnNoThanks.setClickable(true);
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultingState = RESULT_NO_THANKS;
                dismiss();
            }
        });
    }

    @Override
    public void translate() {
        Map<Integer, Integer> viewStrings = new HashMap<Integer, Integer>();
        viewStrings.put(R.id.idUnlockHeader, R.string.unlock_dlg_header);
        viewStrings.put(R.id.idUnlockContent, R.string.unlock_dlg_text);
        viewStrings.put(R.id.idBtnRelogin, R.string.relogin);
        viewStrings.put(R.id.idTvNoThanks, R.string.no_thanks);
        T.t(this, viewStrings);
    }

    /**
     * Clears a RESULT_RELOGIN left from an earlier showing of the same instance.
     */
    public void prepare() {
        resultingState = RESULT_NO_THANKS;
    }

    public int getResultingState() {
        return resultingState;
    }

    public boolean isResultRelogin() {
        return (resultingState == RESULT_RELOGIN);
    }
}
