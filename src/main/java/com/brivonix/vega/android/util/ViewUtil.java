/*
 * Puts a View into a software layer through View.setLayerType and LAYER_TYPE_SOFTWARE, both looked
 * up by reflection once when the class loads.
 */
package com.brivonix.vega.android.util;

import android.graphics.Paint;
import android.view.View;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.lang.reflect.Method;

/**
 * Utility class to handle various views
 */
public class ViewUtil {

    public static final Logger L = LoggerFactory.createLogger(ViewUtil.class);

    private static final Object[] layerSoftParams;
    private static final Method setLayerType;

    static {
        Integer swLayer;
        Method setLT;
        try {
            swLayer = (Integer)View.class.getField("LAYER_TYPE_SOFTWARE").get(null);
            setLT = View.class.getMethod("setLayerType", int.class, Paint.class);
        } catch (Exception e) {
            L.d("Cannot get member for LAYER_TYPE_SOFTWARE or setLayerType");
            // If either lookup fails, setLayerType stays null and setLayerTypeSoft does nothing.
            swLayer = 0;
            setLT = null;
        }
        layerSoftParams = new Object[] {swLayer, null};
        setLayerType = setLT;
    }

    public static final void setLayerTypeSoft(View view) {
        if (setLayerType != null) {
            try {
                // Errors from the invocation are logged, not thrown.
                setLayerType.invoke(view, layerSoftParams);
            } catch (Exception e) {
                L.e("Cannot invoke view.setLayerType()!", e);
            }
        }
    }
}
