/*
 * Shows a notice about resetting play money, and setTime puts a time string into its message. OK
 * only dismisses and Cancel cancels. The class keeps no result field, so a caller can tell the two
 * apart only through Dialog's cancel and dismiss callbacks.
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
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class DlgResetPlaymoney extends BaseDialog {

    public static final Logger L = LoggerFactory.createLogger(DlgResetPlaymoney.class);

    private Button btnOk;
    private IconButton btnCancel;
    private TextView messageView;

    public DlgResetPlaymoney(Context context) {
        super(context);

        setContentView(R.layout.dlg_reset_playmoney);
        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createNoPadding());

        // Dialog.cancel notifies the cancel listener before dismissing, and this is the only thing
        // that separates this path from OK.
        btnCancel = (IconButton) findViewById(R.id.idCancel);
        btnCancel.setBackgroundDrawable(new CornerBtDrawable(-10092544));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        btnOk = (Button) findViewById(R.id.idOk);
        btnOk.setBackgroundDrawable(new BottomBtDrawable(-4377585));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        messageView = (TextView) findViewById(R.id.idResetPlaymoneyContent);
    }

    @Override
    public void translate() {
        // The content view is not in this map, so its text comes only from setTime.
        Map<Integer, Integer> translateMap = new HashMap<Integer, Integer>();
        translateMap.put(R.id.idResetPlaymoneyTitle, R.string.dlg_reset_playmoney_title);
        translateMap.put(R.id.idOk, R.string.dlg_reset_playmoney_ok);

        T.t(this, translateMap);
    }

    /**
     * Both overrides only call the superclass, so the back key follows Dialog's default handling,
     * which cancels when the dialog is cancelable.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void setTime(String time) {
        // time is the only format argument of the content string. Each call replaces the whole
        // message.
        messageView.setText(T.t(R.string.dlg_reset_playmoney_content, new Object[]{time}));
    }
}
