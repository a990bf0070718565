/*
 * Asks the user to update and records whether OK (true) or the corner cancel button (false) closed
 * the dialog. Callers call prepare() before showing it and read isResultingState() after it
 * closes, and translate() sets the warning text and the OK label through T.t.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.drawable.CornerBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class DlgForcedUpdate extends BaseDialog
{
    protected final TextView tvMessage;
    protected final Button btnOk;
    protected final IconButton btnCancel;
    /**
     * True only after OK was pressed. prepare() resets it so that a reused dialog does not report
     * an earlier confirmation.
     */
    protected boolean resultingState = false;

    public DlgForcedUpdate(Context context)
    {
        super(context);
        setContentView(R.layout.dlg_forced_update);

        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createBasic());

        tvMessage = (TextView) findViewById(R.id.idTVDlgForcedUpdateMessage);

        btnOk = (Button) findViewById(R.id.idBtnDlgForcedUpdateOk);
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Set before dismiss() so that code reacting to the close reads true.
                resultingState = true;
                dismiss();
            }
        });
        btnCancel = (IconButton) findViewById(R.id.idBtnDlgForcedUpdateCancel);
        btnCancel.setBackgroundDrawable(new CornerBtDrawable(-10092544));
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                resultingState = false;
                cancel();
            }
        });
    }

    @Override
    public void translate()
    {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(R.id.idTVDlgForcedUpdateMessage, R.string.forced_update_warning);
        map.put(R.id.idBtnDlgForcedUpdateOk, R.string.ok);
        T.t(this, map);
    }

    /**
     * Resets the result so each showing starts as not confirmed. A back press, which cancels
     * without touching the flag, then also reads false.
     */
    public void prepare()
    {
        resultingState = false;
    }

    public boolean isResultingState()
    {
        return resultingState;
    }
}
