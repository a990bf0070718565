/*
 * Shows an error dialog. A caller stores its title and message with the setters and then pushes
 * them to the views by calling prepare(), while translate() supplies default title, message and
 * button text through T.t. The OK button only dismisses, so no result is recorded.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class DlgError extends BaseDialog
{
    protected final TextView tvTitle;
    protected final TextView tvMessage;
    protected final Button btnOk;
    protected String message;
    protected String title;

    public DlgError(Context context)
    {
        super(context);
        setContentView(R.layout.dlg_error);

        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createBasic());

        tvTitle = (TextView) findViewById(R.id.idTVDlgErrorTitle);
        tvMessage = (TextView) findViewById(R.id.idTVDlgErrorMessage);
        btnOk = (Button) findViewById(R.id.idBtnDlgErrorOk);
        btnOk.setBackgroundDrawable(new BottomBtDrawable(-4377585));
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    @Override
    public void translate()
    {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(R.id.idTVDlgErrorTitle, R.string.error_title);
        map.put(R.id.idTVDlgErrorMessage, R.string.error);
        map.put(R.id.idBtnDlgErrorOk, R.string.ok);
        T.t(this, map);
    }

    /**
     * The setters only store values, so nothing appears on screen until this runs.
     */
    public void prepare()
    {
        // A null title keeps whatever the title view already shows. A set title is shown
        // upper-cased in the default locale.
        if (title != null)
        {
            tvTitle.setText(title.toUpperCase());
        }
        // Applied even when null, which replaces any default text with an empty message.
        tvMessage.setText(message);
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
