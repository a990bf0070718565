/*
 * Shows one system message with a title, a body and an OK button that only dismisses. setMessage
 * picks the texts from the message content, and the OK label varies with the kind of message.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgSystemMessage;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.facebook.android.R;

public class DlgSystemMessage extends BaseDialog {

    private Button okBtn;
    private TextView title;
    private TextView topic;


    public DlgSystemMessage(Context context) {
        super(context);

        setContentView(R.layout.dlg_system_message);

        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createNoPadding());

        okBtn = (Button)findViewById(R.id.idSMsgOkBtn);
        okBtn.setBackgroundDrawable(new BottomBtDrawable(0xffbd340f));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        title = (TextView) findViewById(R.id.idSMsgTitle);

        topic = (TextView) findViewById(R.id.idSMsgTopic);
    }

    /**
     * Checks the text for tournament rewards before checking the title, so that case wins if both
     * match. Its text is split on ';' and the fifth field parsed as a chip amount, e.g.
     * "tournament_rewards;a;b;c;5000" gives 5000. For the sng case the whole text is parsed as the
     * amount. Both of these use the positive OK label. Any other message shows its title and text
     * with the plain OK label.
     */
    public void setMessage(MsgSystemMessage msg) {
        String message;
        long chipsValue;
        if (msg.getText().contains("tournament_rewards")) {
            title.setText(T.t(R.string.dlg_system_message_weekly_title));
            chipsValue = Long.parseLong(msg.getText().split(";")[4]);
            message = T.t(R.string.dlg_system_message_weekly_ended,
                    T.chips(chipsValue));
            topic.setText(message);
            setPositiveOkText();
        } else if (msg.getTitle().contains("sng_ended")) {
            title.setText(T.t(R.string.dlg_system_message_sng_title));
            chipsValue = Long.valueOf(msg.getText());
            message = T.t(R.string.title_sng_ended,
                    T.chips(chipsValue));
            topic.setText(message);
            setPositiveOkText();
        } else {
            title.setText(T.t(msg.getTitle()));
            topic.setText(T.t(msg.getText()));
            setRegularOkText();
        }
    }

    private void setRegularOkText() {
        T.t(okBtn, R.string.ok);
    }

    private void setPositiveOkText() {
        T.t(okBtn, R.string.dlg_system_message_ok_btn);
    }

    /**
     * Empty because setMessage sets every text each time it is called.
     */
    @Override
    public void translate() {
    }

}
