/*
 * Confirms leaving with a caller-supplied message and OK label, recording true when OK closes the
 * dialog and false when the corner cancel button does. Callers set the message and label, call
 * prepare() to reset the result and push the texts into the views, show the dialog, and read
 * isResultingState() after it closes.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.CornerBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class DlgLeave extends BaseDialog
{
    protected final TextView tvMessage;
    protected final Button btnOk;
    protected final IconButton btnCancel;
    protected String message;
    protected String btnOkMessage;
    /**
     * False until OK is pressed. prepare() clears it for each showing, so a back press after
     * prepare() leaves it false.
     */
    protected boolean resultingState = false;

    public DlgLeave(Context context)
    {
        super(context);
        setContentView(R.layout.dlg_leave);

        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createBasic());

        tvMessage = (TextView) findViewById(R.id.idTVDlgLeaveMessage);
        btnOk = (Button) findViewById(R.id.idBtnDlgLeaveOk);
        btnOk.setBackgroundDrawable(new BottomBtDrawable(-4377585));
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                resultingState = true;
                dismiss();
            }
        });

        btnCancel = (IconButton) findViewById(R.id.idBtnDlgCancel);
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
        map.put(R.id.idTVDlgLeaveMessage, R.string.leave);
        map.put(R.id.idBtnDlgLeaveOk, R.string.ok);
        T.t(this, map);
    }

    /**
     * Must run after the setters, since they only store values.
     */
    public void prepare()
    {
        this.resultingState = false;

        tvMessage.setText(message);
        // Replaces the OK label that translate() set through T.t. A null label leaves the button
        // blank, so btnOkMessage should be set before each prepare().
        btnOk.setText(btnOkMessage);
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getBtnOkMessage()
    {
        return btnOkMessage;
    }

    public void setBtnOkMessage(String btnOkMessage)
    {
        this.btnOkMessage = btnOkMessage;
    }

    public boolean isResultingState()
    {
        return resultingState;
    }
}
