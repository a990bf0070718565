/*
 * Connects the app to Facebook through the legacy SDK object built from the application ID in the
 * remote config, and serves the session, user ID, user locale and invite dialog through the
 * SnConnector interface. connect starts authorization and, on success, saves the token and expiry
 * in default shared preferences; isConnected later restores them into the SDK, and logout removes
 * them. The preference keys depend on whether the Facebook app's ProxyAuth activity resolves, so
 * single sign-on and web sessions are stored apart. The /me profile is fetched once and cached
 * until logout. For the SSO flow to finish, the hosting activity must forward its results to
 * onConnectorActivityResult.
 */
package com.brivonix.vega.android.sn.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.brivonix.vega.android.VegaException;
import com.brivonix.vega.android.game.GameType;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfig;
import com.brivonix.vega.android.sn.SnConnector;
import com.brivonix.vega.android.sn.SocialNetworkType;
import com.brivonix.vega.android.util.I18nUtils;
import com.brivonix.vega.android.util.JsonParser;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.R;

import java.util.Locale;
import java.util.Map;

public class FacebookConnector implements SnConnector {

    public static final Logger L = LoggerFactory.createLogger(FacebookConnector.class);

    /**
     * Keys for the token and its expiry when single sign-on is available; getAccessTokenKey picks
     * between these and the WEB_ pair below.
     */
    public static final String ACCESS_TOKEN_KEY = "FB_ACCESS_TOKEN_KEY";
    public static final String ACCESS_TOKEN_EXPIRATION_KEY = "FB_ACCESS_TOKEN_EXPIRATION_KEY";

    /**
     * Used instead when no SSO app resolves, so a web-dialog session is kept apart from an SSO
     * one.
     */
    public static final String WEB_ACCESS_TOKEN_KEY = "WEB_FB_ACCESS_TOKEN_KEY";
    public static final String WEB_ACCESS_TOKEN_EXPIRATION_KEY = "WEB_FB_ACCESS_TOKEN_EXPIRATION_KEY";

    private Facebook facebook;
    /**
     * connected is true after a successful authorize or a valid restored session; connecting is
     * true only while an authorize started by connect is pending, and it stops isConnected from
     * restoring stored tokens in the meantime.
     */
    private boolean connected;
    private boolean connecting;
    private boolean webViewConnected;

    /**
     * Parsed /me response; getUserInfo fills it on first use and logout clears it, so the next
     * user's profile is fetched anew.
     */
    private Map<String, Object> cachedUserInfo;

    /**
     * Null means the SSO check has not run yet; once set, it is kept for the life of this
     * instance.
     */
    private Boolean cachedSSOAvailable;

    public FacebookConnector() throws VegaException {
        facebook = null;
        connected = false;
        connecting = false;
        webViewConnected = false;
        cachedSSOAvailable = null;

        // A config of any other type carries no application ID, so construction fails instead of
        // leaving facebook null.
        RemoteConfig config = ConfigSettings.getInstance().getRemoteConfig();
        if (!(config instanceof FacebookRemoteConfig)) {
            throw new VegaException("Incorrect remote configuration");
        }
        facebook = new Facebook(((FacebookRemoteConfig) config).getApplicationId());
    }

    @Override
    public boolean isConnected(Context context) {
        boolean result = false;
        if (connected) {
            result = true;
        } else if (!connecting) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            String accessToken = prefs.getString(getAccessTokenKey(context), null);
            long expires = prefs.getLong(
                    getAccessTokenExpirationKey(context), -1L
            );
            if ((accessToken != null) && (expires != -1L)) {
                facebook.setAccessToken(accessToken);
                facebook.setAccessExpires(expires);
                connected = facebook.isSessionValid();
                result = connected;
            }
        }
        return result;
    }

    @Override
    public void connect(final Activity context, final Listener listener) {
        connecting = true;
        final Listener finalListener = listener;
        final Context finalAppContext = context.getApplicationContext();
        facebook.authorize(context,
                new Facebook.DialogListener() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        String accessToken = facebook.getAccessToken();
                        long expires = facebook.getAccessExpires();
                        // No SSO app means authorization went through the web dialog.
                        webViewConnected = !isSSOAvailable(finalAppContext);
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(finalAppContext);
                        // Stored under the same key choice that isConnected uses, so a session is
                        // restored only while SSO availability matches what it was here.
                        prefs.edit().putString(getAccessTokenKey(finalAppContext), accessToken).commit();
                        prefs.edit().putLong(getAccessTokenExpirationKey(finalAppContext), expires).commit();
                        // The flags change before the listener runs, so the listener sees the new
                        // state.
                        connected = true;
                        connecting = false;
                        finalListener.onComplete();
                    }

                    @Override
                    public void onFacebookError(FacebookError fbError) {
                        L.e("Connection error", fbError);
                        connected = false;
                        connecting = false;
                        finalListener.onError();
                    }

                    @Override
                    public void onError(DialogError dialogError) {
                        L.e("Connection error", dialogError);
                        connected = false;
                        connecting = false;
                        finalListener.onError();
                    }

                    @Override
                    public void onCancel() {
                        connected = false;
                        connecting = false;
                        finalListener.onCancel();
                    }
                }
        );
    }

    @Override
    public void logout(Context context) {
        try {
            connected = false;
            cachedUserInfo = null;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            prefs.edit().remove(getAccessTokenKey(context)).commit();
            prefs.edit().remove(getAccessTokenExpirationKey(context)).commit();
            // The SDK logout goes last, so a failed request inside it leaves no stored session.
            facebook.logout(context);
        } catch (Exception e) {
            L.e("Can not logout from Facebook", e);
        }
    }

    @Override
    public Bundle getConnectionMetaData() {
        Bundle data = new Bundle();
        data.putString("userId", getUserId());
        data.putString("accessToken", facebook.getAccessToken());
        // refId is always sent empty.
        data.putString("refId", "");
        data.putString("site", SocialNetworkType.FACEBOOK.getId());
        GameType gameType = GameType.valueFor(ConfigSettings.getInstance().getDefaultGameType());
        data.putString("game_type", gameType != null ? gameType.getKey() : null);
        return data;
    }

    @Override
    public void onConnectorActivityResult(int requestCode, int resultCode, Intent data) {
        facebook.authorizeCallback(requestCode, resultCode, data);
    }

    @Override
    public boolean isInviteDialogAvailable(Context context) {
        return true;
    }

    @Override
    public void showInviteDialog(Activity context, Listener listener) {
        invokeInviteDialog(context, listener);
    }

    @Override
    public boolean hasOwnUserLocale() {
        return true;
    }

    @Override
    public Locale getUserLocale() {
        Locale locale = null;

        if (!connected) {
            L.e("Can not retrieve user locale from Facebook (Not Connected) !");
        } else {
            try {
                L.i("Getting facebook user locale");
                String localeString = (String) getUserInfo().get(FbKeys.KEY_USER_LOCALE);
                locale = I18nUtils.parseLocaleString(localeString);
            } catch (Exception e) {
                L.e("Can not retrieve user locale from Facebook !", e);
            }
        }

        return locale;
    }

    @Override
    public boolean isLogoutAvailable(Context context) {
        return !this.isSSOAvailable(context);
    }

    /**
     * Sends a blocking Graph request for /me only when nothing is cached, and parses the JSON into
     * a map. A request or parse failure reaches the caller and leaves the cache null, so the next
     * call tries again.
     */
    private Map<String, Object> getUserInfo() throws Exception {
        if (cachedUserInfo == null) {
            String response = facebook.request("/me");

            JsonParser jsonParser = new JsonParser();
            jsonParser.init(response);
            cachedUserInfo = (Map<String, Object>) jsonParser.getData();
        }
        return cachedUserInfo;
    }

    /**
     * Gives null when the profile cannot be fetched; callers get no exception.
     */
    private String getUserId() {
        String userId = null;
        try {
            L.i("Getting facebook user id");
            userId = (String) getUserInfo().get(FbKeys.KEY_USER_ID);
        } catch (Exception e) {
            L.e("Can not retrieve user id from Facebook !", e);
        }
        return userId;
    }

    /**
     * Checks once whether the Facebook app's ProxyAuth activity resolves on this device, then
     * reuses the cached answer.
     */
    public boolean isSSOAvailable(Context context) {
        boolean res;
        if (cachedSSOAvailable != null) {
            res = cachedSSOAvailable.booleanValue();
        } else {
            Intent intent = new Intent();
            intent.setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
            cachedSSOAvailable = Boolean.valueOf(validateAppSignatureForIntent(context, intent));
            res = cachedSSOAvailable.booleanValue();
        }
        return res;
    }

    /**
     * True when the intent resolves to an activity and the package info of that activity's package
     * can be fetched; a missing package leaves it false.
     */
    private boolean validateAppSignatureForIntent(Context context, Intent intent) {
        boolean isAvailable = false;
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null) {
            try {
                String packageName = resolveInfo.activityInfo.packageName;
                // 64 = PackageManager.GET_SIGNATURES
                context.getPackageManager().getPackageInfo(packageName, 64);
                isAvailable = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return isAvailable;
    }

    /**
     * Opens the apprequests dialog with a localized message. The filter app_non_users limits the
     * picker to friends not yet using the app, and each outcome maps to one listener call.
     */
    private void invokeInviteDialog(Activity context, final Listener listener) {
        Bundle data = new Bundle();
        String strInviteMessage = T.t(R.string.fb_invite_message_wheepoker);
        data.putString("message", strInviteMessage);
        data.putString("filter", "app_non_users");

        final Listener finalListener = listener;
        facebook.dialog(context, "apprequests", data,
                new Facebook.DialogListener() {

                    @Override
                    public void onComplete(Bundle bundle) {
                        finalListener.onComplete();
                    }

                    @Override
                    public void onFacebookError(FacebookError facebookError) {
                        L.e("Invite dialog error", facebookError);
                        finalListener.onError();
                    }

                    @Override
                    public void onError(DialogError dialogError) {
                        L.e("Invite dialog error", dialogError);
                        finalListener.onError();
                    }

                    @Override
                    public void onCancel() {
                        finalListener.onCancel();
                    }
                }
        );
    }

    /**
     * Authorizes through the web dialog and runs onCompleteTask only on success. Errors are only
     * logged and cancel does nothing, so the task does not run in those cases.
     */
    private void connectUsingWebView(Activity context, Runnable onCompleteTask) {
        L.d("Connecting using WEB VIEW !");
        final Runnable finalOnCompleteTask = onCompleteTask;
        Facebook.DialogListener fbListener = new Facebook.DialogListener() {

            @Override
            public void onComplete(Bundle bundle) {
                webViewConnected = true;
                finalOnCompleteTask.run();
            }

            @Override
            public void onFacebookError(FacebookError facebookError) {
                L.e("Connection error", facebookError);
            }

            @Override
            public void onError(DialogError dialogError) {
                L.e("Connection error", dialogError);
            }

            @Override
            public void onCancel() {
            }
        };

        // No extra permissions are requested; -1 as the activity code asks the SDK for dialog
        // authorization instead of single sign-on.
        facebook.authorize(context, new String[0], -1, fbListener);
    }

    /**
     * Each call goes through isSSOAvailable, so its first answer fixes the key set for this
     * instance.
     */
    private String getAccessTokenKey(Context context) {
        return isSSOAvailable(context.getApplicationContext()) ? ACCESS_TOKEN_KEY : WEB_ACCESS_TOKEN_KEY;
    }

    private String getAccessTokenExpirationKey(Context context) {
        return isSSOAvailable(context.getApplicationContext()) ? ACCESS_TOKEN_EXPIRATION_KEY : WEB_ACCESS_TOKEN_EXPIRATION_KEY;
    }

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
