/*
 * Shows a title-less login form and reports its result to one listener. A press of the login
 * button reads the name, password and remember-me box into a Bundle, closes the dialog, then hands
 * the Bundle to onComplete; the cancel button and the back key both go through cancel() and so end
 * in onCancel.
 */
package com.brivonix.android.odnoklassniki;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Login form (layout login_dialog) opened by {@link Odnoklassniki#authorize} for
 * {@link Keys#D_LOGIN}, the only action ever passed. Login dismisses the dialog and hands the
 * auth.login parameters as Strings plus the boolean "remember" to onComplete; the cancel button
 * and back both end in onCancel.
 */
public class OdnoklassnikiDialog extends Dialog {
    private final Odnoklassniki.DialogListener listener;

    public OdnoklassnikiDialog(Context context, int action, Odnoklassniki.DialogListener listener) {
        super(context);
        this.listener = listener;
        // requestWindowFeature has to come before setContentView; Android rejects window features
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_dialog);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OdnoklassnikiDialog.this.listener.onCancel();
            }
        });
        findViewById(R.id.idCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(), unlike dismiss(), fires the cancel listener set above, which is how
                // this button and the back key share one path.
                cancel();
            }
        });
        findViewById(R.id.idBtnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Strings go under the parameter names, since Odnoklassniki signs and
                // URL-encodes every key with getString; "remember" is removed there first.
                Bundle values = new Bundle();
                values.putString("user_name", ((EditText) findViewById(R.id.idEditLogin)).getText().toString());
                values.putString("password", ((EditText) findViewById(R.id.idEditPassword)).getText().toString());
                values.putBoolean("remember", ((CheckBox) findViewById(R.id.idCheckRememberMe)).isChecked());
                // dismiss() does not fire the cancel listener, so a completed login never also
                // reaches onCancel.
                dismiss();
                OdnoklassnikiDialog.this.listener.onComplete(values);
            }
        });
    }
}
