/*
 * Builds android.os.Message objects, setting what and carrying extras either in a Bundle or in the
 * arg1 and arg2 fields. The description overloads that take a single int or String forward to the
 * (int, Integer, String) form, which stores them under MP key names.
 */
package com.brivonix.vega.android.util;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

public class Messages
{
    public static Logger L = LoggerFactory.createLogger(Messages.class);

    /**
     * ex: create(MSG_SHOW_ERROR, new Pair<String, Object>("abc", "aaa"), new Pair<String, Object>("def", 1))
     * @param what
     * @param parameters
     * @return
     */
    public static Message create(int what, Pair<String, Object> ... parameters)
    {
        Message msg = new Message();
        msg.what = what;

        // The varargs array is null only when a caller passes null explicitly; with no pairs it is
        // empty, and the message still gets an empty Bundle.
        if(parameters != null)
        {
            Bundle data = new Bundle();
            for (Pair<String, Object> parameter : parameters)
            {
                // This chain decides which Bundle type a value is stored as, so readers must use
                // the matching getter, and Integer and Long stay distinct. A value of any other
                // type is logged and left out, and the message is still returned.
                if(parameter.getSecond() instanceof Parcelable)
                {
                    data.putParcelable(parameter.getFirst(), (Parcelable)parameter.getSecond());
                } else if(parameter.getSecond() instanceof Integer) {
                    data.putInt(parameter.getFirst(), (Integer)parameter.getSecond());
                } else if(parameter.getSecond() instanceof String){
                    data.putString(parameter.getFirst(), (String)parameter.getSecond());
                } else if(parameter.getSecond() instanceof Long){
                    data.putLong(parameter.getFirst(), (Long)parameter.getSecond());
                } else {
                    L.e("Unsupported message parameter type: "+parameter.getSecond().getClass().getName());
                }
            }
            msg.setData(data);
        }

        return msg;
    }

    public static Message create(int what, Bundle extras)
    {
        Message msg = new Message();
        msg.what = what;
        msg.setData(extras);
        return msg;
    }

    public static Message create(int what, int rDescription)
    {
        // The int is boxed and routed to the (int, Integer, String) overload, because null cannot
        // match the third int of create(int, int, int).
        return create(what, rDescription, null);
    }

    public static Message create(int what, String description)
    {
        return create(what, null, description);
    }

    public static Message create(int what, int arg1, int arg2)
    {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        return msg;
    }

    public static Message create(int what, Integer rDescription, String description)
    {
        Message msg = new Message();
        msg.what = what;
        Bundle data = new Bundle();
        // Either description may be absent; with both null an empty Bundle is still attached.
        if(description != null)
            data.putString(MP.DESCRIPTION.getKey(), description);
        if(rDescription != null)
            data.putInt(MP.R_DESCRIPTION.getKey(), rDescription);
        msg.setData(data);
        return msg;
    }
}
