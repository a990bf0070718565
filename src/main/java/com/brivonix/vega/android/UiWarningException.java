/*
 * Exception whose message comes from T.t for a key, or from an Android string resource id.
 */
package com.brivonix.vega.android;

import android.content.Context;

import com.brivonix.vega.android.infrastructure.i18n.T;

public class UiWarningException extends VegaException
{
    public UiWarningException(String key)
    {
        super(T.t(key));
    }

    public UiWarningException(Context context, int resourceKey) {
        super(context.getString(resourceKey));
    }
}
