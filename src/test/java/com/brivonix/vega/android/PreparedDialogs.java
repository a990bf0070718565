/*
 * Makes Activity.showDialog call the activity's onPrepareDialog whenever the dialog id already has
 * a dialog, and only then hands over to Robolectric's own showDialog.
 */
package com.brivonix.vega.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

/**
 * Android prepares a managed dialog each time it is shown; Robolectric only the first time. Here a
 * dialog shown again is prepared again, as Android does.
 */
@Implements(Activity.class)
public class PreparedDialogs extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        // getDialogById is null on the first show, and super creates and prepares the dialog then.
        // Only later shows are prepared here, so no dialog is prepared twice on a single show.
        Dialog shown = getDialogById(id);
        if (shown != null) {
            try {
                // The method is looked up on Activity but invoked on the real object, so an
                // override in the activity's subclass is the one that runs.
                Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
                prepare.setAccessible(true);
                prepare.invoke(activity, id, shown, args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return super.showDialog(id, args);
    }
}
