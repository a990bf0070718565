package com.brivonix.vega.android.sn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

/**
 * Operations every social network integration offers to the app.
 */
public interface SnConnector {

    public static interface Listener {
        /**
         * Exactly one of these callbacks is expected to end a connect or invite flow.
         */
        public void onComplete();
        public void onCancel();
        public void onError();
    }

    /**
     * Connect to social network.
     */
    public void connect(Activity activity, Listener listener);

    /** Check if we are already logged into social network.*/
    public boolean isConnected(Context context);

    /** Check if we have dialogs for users search */
    public boolean isInviteDialogAvailable(Context context);

    /** Call dialog for users search. */
    public void showInviteDialog(Activity activity, Listener listener);

    /** Check if a playmoney reset should always be attempted. */
    boolean alwaysTryResetPlaymoney();

    /** Should Balancer display daily bonus button to this social network */
    boolean isDailyBonusAvailable();

    /** Is buy chips functionality available */
    boolean isBuyChipsAvailable();

    /** Logout of social network. */
    void logout(Context activity);

    /** Has social network special logout button to call standard social network logout UI */
    public boolean isLogoutAvailable(Context activity);

    /** Returns connection data to be added to Balancer's request. */
    Bundle getConnectionMetaData();

    /** Result from social network activities that started for result */
    public void onConnectorActivityResult(int requestCode, int resultCode, Intent data);

    /** Whether the connector provides a social network specific user locale other than device default */
    boolean hasOwnUserLocale();

    /** Return social network specific user locale. */
    Locale getUserLocale();
}
