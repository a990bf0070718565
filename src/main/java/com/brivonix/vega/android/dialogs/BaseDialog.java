/*
 * Base class for the full-screen dialogs: each opens with the platform's translucent, title-less
 * full-screen theme, gets a logger created for its runtime class, and must implement translate().
 */
package com.brivonix.vega.android.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

public abstract class BaseDialog extends Dialog {

    public final Logger l = LoggerFactory.createLogger(getClass());

    public BaseDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public abstract void translate();
}
