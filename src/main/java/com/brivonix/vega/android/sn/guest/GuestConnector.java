/*
 * Implements the social-network connector for a guest who plays without any external login.
 * Connecting, logging out, activity results and invite dialogs do nothing, and every connection
 * check reports the user as connected. The only data it produces is the metadata bundle, which
 * names the guest site and the default game type from the config settings. Feature queries turn
 * off invites, logout, the daily bonus, buying chips and an own locale, while a play-money reset
 * is always tried.
 */
package com.brivonix.vega.android.sn.guest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivonix.vega.android.game.GameType;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;
import com.brivonix.vega.android.sn.SnConnector;
import com.brivonix.vega.android.sn.SocialNetworkType;

import java.util.Locale;

public class GuestConnector implements SnConnector {

    /**
     * Key name for a guest user id; no method of this class reads or writes it.
     */
    public static final String USER_ID_KEY = "GUEST_USER_ID_UNIQUE_KEY";
    public static final Logger L = LoggerFactory.createLogger(GuestConnector.class);

    public GuestConnector() {
    }

    @Override
    public void connect(Activity context, Listener listener) {
        return;
    }

    @Override
    public void logout(Context context) {
        return;
    }

    @Override
    public void onConnectorActivityResult(int requestCode, int resultCode, Intent data) {
        return;
    }


    @Override
    public Bundle getConnectionMetaData() {
        Bundle data = new Bundle();

        data.putString("site", SocialNetworkType.GUEST.getId());

        GameType gtype = GameType.valueFor(ConfigSettings.getInstance().getDefaultGameType());
        // When no GameType matches the configured default, game_type is still put in the bundle,
        // with a null value.
        data.putString("game_type", gtype != null ? gtype.getKey() : null);

        return data;
    }


    @Override
    public boolean isConnected(Context context) {
        // A guest is always connected
        return true;
    }


    @Override
    public boolean isInviteDialogAvailable(Context context) {
        return false;
    }


    @Override
    public void showInviteDialog(Activity context, Listener listener) {
        return;
    }


    @Override
    public boolean isLogoutAvailable(Context context) {
        return false;
    }


    @Override
    public Locale getUserLocale() {
        // Always null, in line with hasOwnUserLocale returning false.
        return null;
    }


    @Override
    public boolean hasOwnUserLocale() {
        return false;
    }


    @Override
    public boolean isDailyBonusAvailable() {
        return false;
    }


    @Override
    public boolean isBuyChipsAvailable() {
        return false;
    }


    @Override
    public boolean alwaysTryResetPlaymoney() {
        return true;
    }
}
