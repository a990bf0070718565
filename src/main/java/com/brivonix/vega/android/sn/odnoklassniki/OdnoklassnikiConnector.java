/*
 * Connects the game to the Odnoklassniki social network through one Odnoklassniki client per
 * connector. connect starts authorization with any auth token saved in default shared preferences,
 * saves the new token on success and reports the outcome to the caller's listener. logout clears
 * the client session, the cached profile and the saved token. getConnectionMetaData packs the user
 * id, auth signature and session key from the client's login data into a bundle, and getUserLocale
 * parses the locale from a user profile that is fetched once and then cached.
 */
package com.brivonix.vega.android.sn.odnoklassniki;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.brivonix.android.odnoklassniki.Odnoklassniki;
import com.brivonix.vega.android.game.GameType;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;
import com.brivonix.vega.android.sn.SnConnector;
import com.brivonix.vega.android.sn.SocialNetworkType;
import com.brivonix.vega.android.util.I18nUtils;
import com.brivonix.vega.android.util.JsonParser;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class OdnoklassnikiConnector implements SnConnector {

    public static final Logger L = LoggerFactory.createLogger(OdnoklassnikiConnector.class);

    /**
     * Client used for every Odnoklassniki call; it is created in the constructor and kept for the
     * object's whole life.
     */
    private Odnoklassniki odn = null;
    /**
     * Local connected flag, set by the authorize callbacks, logout and isConnected; getUserLocale
     * refuses to run while it is false.
     */
    private boolean isConnected = false;
    /**
     * First user profile parsed from getUserData, kept so the profile is fetched only once. It is
     * cleared on logout and when isConnected finds neither a connection nor one in progress.
     */
    private Map<String, Object> cashedUserData;

    public OdnoklassnikiConnector() {
        odn = new Odnoklassniki();
    }


    @Override
    public void connect(Activity context, final Listener callback) {
    	// Default preferences supply the saved token passed to authorize, and they receive the new
    	// token when authorization completes.
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    	odn.authorize(context, new Odnoklassniki.DialogListener() {
            @Override
            public void onComplete(Bundle values) {
            	String token = odn.getUserLoginData("auth_token");
            	
            	// The token from this login is saved, so a token kept from an earlier login
            	// is replaced here.
            	if (token != null) { 
            		prefs.edit().putString("auth_token", token).commit();
            	}
            	
                isConnected = true;
                callback.onComplete();
            }


            @Override
            public void onError(Exception e) {
                // Failure and cancel both clear the flag, so getUserLocale returns null until a
                // later connect or isConnected check sets it again.
                isConnected = false;
                callback.onError();
            }


            @Override
            public void onCancel() {
                isConnected = false;
                callback.onCancel();
            }
        }, prefs.getString("auth_token", null));
    }


    @Override
    public void logout(Context context) {
        // Clearing the cache makes the next user's locale come from a fresh profile instead of the
        // previous one.
        isConnected = false;
        cashedUserData = null;
        odn.logout();
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Removing the stored token keeps the next connect from passing the old token to
        // authorize.
        prefs.edit().remove("auth_token").commit();
    }


    @Override
    public void onConnectorActivityResult(int requestCode, int resultCode, Intent data) {
        return;
    }


    @Override
    public Bundle getConnectionMetaData() {
        Bundle data = new Bundle();

        // Each value is read from the client's login data. A value that fails to read is stored as
        // null rather than stopping the bundle.
        data.putString("userId", getUserId());
        data.putString("authSig", getUserAuthSig());
        data.putString("sessionKey", getUserSessionKey());
        data.putString("client", "android");
        data.putString("site", SocialNetworkType.ODNOKLASSNIKI.getId());
        GameType gtype = GameType.valueFor(ConfigSettings.getInstance().getDefaultGameType());
        data.putString("game_type", gtype != null ? gtype.getKey() : null);
        
        return data;
    }


    @Override
    public boolean isConnected(Context context) {
        // Asks the client instead of trusting the local flag, and sets the flag when the client is
        // connected. While a connection is still in progress the cached profile is kept; in every
        // other case it is dropped.
        if (odn.isConnected()) {
            isConnected = true;
            return true;
        } else if (odn.isConnecting()) {
        	return false;
        } else {
            cashedUserData = null;
            return false;
        }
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
        return true;
    }


    @Override
    public boolean hasOwnUserLocale() {
        return true;
    }


    @Override
    public Locale getUserLocale() {
        // Without a connection no profile is requested and null is returned.
        if (!isConnected) {
            L.e("Can not retrieve locale from Odnoklassniki (Not Connected)");
            return null;
        }
        Locale userLocale = null;
        try {
            L.i("Getting Odnoklassniki user locale");
            // Any exception from fetching, casting or parsing the locale is logged and ends in a
            // null locale.
            String localeString = (String)getUserInfo().get("locale");
            userLocale = I18nUtils.parseLocaleString(localeString);
        } catch (Exception e) {
            L.e("Can not retrieve user locale from Odnoklassniki! ", e);
            userLocale = null;
        }

        return userLocale;
    }


    @SuppressWarnings("unchecked")
  private Map<String, Object> getUserInfo() throws JSONException {
      // Only the first call after the cache is cleared calls getUserData.
      if (cashedUserData == null) {
          String jsonResponse = odn.getUserData();
          
          JsonParser jsonParser = new JsonParser();
          jsonParser.init(jsonResponse);
          // The response must parse to a list whose first element is the user map. Any other shape
          // throws ClassCastException or IndexOutOfBoundsException, which getUserLocale catches.
          cashedUserData = (Map<String, Object>) ((ArrayList<?>) jsonParser.getData()).get(0);
      }
      return cashedUserData;
    }

    /**
     * The id is read from the client's login data under uid. Auth sig and session key below follow
     * the same pattern, where any exception is logged and gives null.
     */
    private String getUserId() {
    	String id = null;
        try {
            L.d("Getting Odnoklassniki user id");
            id = odn.getUserLoginData("uid");
        } catch (Exception e) {
            L.e("Can not retrieve user id from Odnoklassniki !", e);
            id = null;
        }

        return id;
    }


    private String getUserAuthSig() {
    	String authSig = null;
        try {
            L.d("Getting Odnoklassniki user authSig");
            authSig  = odn.getUserLoginData("auth_sig");
        } catch (Exception e) {
            L.e("Can not retrieve user authSig from Odnoklassniki !", e);
            authSig = null;
        }

        return authSig;
    }


    private String getUserSessionKey() {
    	String userKey = null;
        try {
            L.d("Getting Odnoklassniki user public sessionKey");
            userKey = odn.getUserLoginData("session_key");
        } catch (Exception e) {
            L.e("Can not retrieve user public session key from Odnoklassniki !", e);
            userKey = null;
        }

        return userKey;
    }


    /**
     * Unlike guests, Odnoklassniki users are offered the daily bonus and chip purchases, and no
     * play-money reset is forced.
     */
    @Override
    public boolean isDailyBonusAvailable() {
        return true;
    }


    @Override
    public boolean isBuyChipsAvailable() {
        return true;
    }


    @Override
    public boolean alwaysTryResetPlaymoney() {
        return false;
    }
    

}
