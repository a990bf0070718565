/*
 * A bet dialog that reuses DlgRaise unchanged and only passes the context up.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;

public class DlgBet extends DlgRaise {
    public DlgBet(Context context) {
        super(context);
    }
}
