/*
 * Client for a remote REST API that logs a user in, through a login dialog or with a saved token,
 * keeps the returned session data and makes signed calls for user info and logout. Each call
 * builds a Bundle of parameters, signs it with calculateSig, turns it into a query URL with
 * generateUrl and sends it through request, blocking the calling thread. A successful login fills
 * userLoginData and sets isConnected, which switches signing from the application secret to the
 * session secret, so authorize must succeed before getUserData or logout can use the session.
 */
package com.brivonix.android.odnoklassniki;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class Odnoklassniki {
    private static final String APP_SECRET_KEY = "YOUR_APP_SECRET_KEY";
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Fallback base for session calls when login has stored no api_server.
     */
    private static final String API_SERVER = "https://odnoklassniki.ru/api/";
    /**
     * Base for the login calls; the JVM system property odnoklassniki.api replaces it when set.
     */
    private static final String API_SERVER_non_session = System.getProperty("odnoklassniki.api", "https://api.odnoklassniki.ru/api/");

    private static final String API_SERVER_TEST = "http://api-sandbox.odnoklassniki.ru:8088/api/";

    /**
     * Session data from the last successful login, keyed by Keys constants; cleared by authorize
     * and logout.
     */
    private Map<String, String> userLoginData = new HashMap<>();

    /**
     * True only after a login reply was parsed and stored without error; calculateSig reads it to
     * pick the signing secret.
     */
    private boolean isConnected = false;
    /**
     * Set when a login request starts and reset by readLoginData whether it succeeds or fails.
     */
    private boolean connecting = false;

    /**
     * Clears the old session before signing anything; a null token opens the login dialog,
     * otherwise the token is exchanged directly.
     */
    public void authorize(Context context, DialogListener l, String token) {
        userLoginData.clear();
        isConnected = false;
        if (token == null)
            loginViaDialog(context, l);
        else
            loginByToken(context, token, l);
    }

    private void loginViaDialog(Context context, DialogListener l) {
        // Wraps the caller's listener: errors and cancellation are logged and passed straight
        // through.
        dialog(context, Keys.D_LOGIN, new DialogListener() {
            @Override
            public void onComplete(final Bundle values) {
                connecting = true;
                // The dialog's result Bundle is reused as the request parameters, so whatever the
                // dialog put in it is sent too.
                values.putString(Keys.K_APP_KEY, APP_KEY);
                values.putString(Keys.K_FORMAT, Keys.V_JSON);
                boolean rememberLogin = values.getBoolean("remember");
                if (rememberLogin) {
                    values.putString(Keys.K_GEN_TOKEN, "true");
                }
                // The remember flag has already become gen_token, so it is dropped to keep it out
                // of both the signature and the query.
                values.remove("remember");
                // Signing must come after every other parameter is in place, because calculateSig
                // covers all keys except sig.
                String sig = calculateSig(values);
                values.putString(Keys.K_SIG, sig);
                String url = generateUrl(values, API_SERVER_non_session, Keys.C_AUTH_LOGIN);
                String response = request(url);
                readLoginData(response, url, l);
                // Called only when readLoginData has not reported an error.
                if (isConnected)
                    l.onComplete(values);
            }

            @Override
            public void onError(Exception e) {
                Log.d("DialogListener", "Error: " + e);
                l.onError(e);
            }

            @Override
            public void onCancel() {
                Log.d("DialogListener", "Canceled");
                l.onCancel();
            }
        });
    }

    private void loginByToken(Context context, String token, DialogListener l) {
        connecting = true;
        Bundle values = new Bundle();
        values.putString(Keys.K_APP_KEY, APP_KEY);
        values.putString(Keys.K_FORMAT, Keys.V_JSON);
        values.putString(Keys.K_TOKEN, token);
        String sig = calculateSig(values);
        values.putString(Keys.K_SIG, sig);
        String url = generateUrl(values, API_SERVER_non_session, Keys.C_AUTH_LOGIN_BY_TOKEN);
        String response = request(url);
        readLoginData(response, url, l);
        // The listener receives the request parameters that were sent, not the server's reply;
        // session fields are read afterwards through getUserLoginData.
        if (isConnected)
            l.onComplete(values);

    }

    /**
     * A null or empty reply gets one retry of the same URL. A reply that is still null reports a
     * bare Exception, while a malformed body or an error_code reply surfaces as a JSONException
     * from the parser or setLoginData.
     */
    private void readLoginData(String response, String url, DialogListener l) {
        try {
            if (response == null || response.length() == 0)
                response = request(url);
            if (response == null) {
                isConnected = false;
                connecting = false;
                Log.e("Odnoklassniki", "null response!");
                l.onError(new Exception());
                return;
            }
            final JSONObject json = new JSONObject(response);
            // setLoginData runs before isConnected is set, so a throw partway leaves isConnected
            // false even if some fields were already stored.
            setLoginData(json);
            isConnected = true;
            connecting = false;
        } catch (JSONException e) {
            isConnected = false;
            connecting = false;
            Log.e("Odnoklassniki", "Authentication error reading response!");
            e.printStackTrace();
            l.onError(e);
        }
    }

    /**
     * Does nothing unless a session is active; local state is cleared whatever expireSession
     * returns.
     */
    public void logout() {
        if (isConnected) {
            expireSession();
            isConnected = false;
            connecting = false;
            userLoginData.clear();
        }
    }

    /**
     * Signs with the session secret because isConnected is still true here; logout clears it only
     * afterwards. Returns false on a null reply, an unparsable body or an error_code reply, and
     * true otherwise.
     */
    private boolean expireSession() {
        Bundle params = new Bundle();
        params.putString(Keys.K_APP_KEY, APP_KEY);
        params.putString(Keys.K_SESSION_KEY, getUserLoginData(Keys.K_SESSION_KEY));
        params.putString(Keys.K_FORMAT, Keys.V_JSON);
        String sig = calculateSig(params);
        params.putString(Keys.K_SIG, sig);
        // Prefers the api_server returned at login; generateUrl appends api/ when that base lacks
        // it.
        String server = userLoginData.get(Keys.K_API_SERVER) != null ? userLoginData.get(Keys.K_API_SERVER) : API_SERVER;
        String url = generateUrl(params, server, Keys.C_AUTH_EXPIRE_SESSION);
        try {
            // A null response from request counts as a failure.
            String body = request(url);
            if (body == null)
                return false;
            JSONObject response = new JSONObject(body);
            if (response.has("error_code")) {
                throw new JSONException("Error: " + response.get("error_code") + ", " + response.get("error_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * An error reply throws before anything is stored. getString throws JSONException if uid,
     * session_key, session_secret_key, api_server or auth_sig is missing, while auth_token is
     * stored only when present and not JSON null.
     */
    private void setLoginData(JSONObject json) throws JSONException {
        if (json.has("error_code")) {
            throw new JSONException("Error: " + json.get("error_code") + ", " + json.get("error_msg"));
        }
        userLoginData.put(Keys.K_UID, json.getString(Keys.K_UID));
        userLoginData.put(Keys.K_SESSION_KEY, json.getString(Keys.K_SESSION_KEY));
        userLoginData.put(Keys.K_SESSION_S_KEY, json.getString(Keys.K_SESSION_S_KEY));
        userLoginData.put(Keys.K_API_SERVER, json.getString(Keys.K_API_SERVER));
        userLoginData.put(Keys.K_AUTH_SIG, json.getString(Keys.K_AUTH_SIG));
        if (!json.isNull(Keys.K_AUTH_TOKEN)) {
            userLoginData.put(Keys.K_AUTH_TOKEN, json.getString(Keys.K_AUTH_TOKEN));
        }
    }

    /**
     * Returns null, with a log line, when the key is absent, as before login or after logout.
     */
    public String getUserLoginData(String what) {
        if (userLoginData != null && userLoginData.containsKey(what)) {
            return userLoginData.get(what);
        } else {
            Log.e("Odnoklassniki", "UserLoginData is null or it does not contain key: " + what);
            return null;
        }
    }

    /**
     * Requests users.getInfo for the logged-in uid, asking only for the locale field, and returns
     * the raw reply body, or null if the request failed.
     */
    public String getUserData() {
        Bundle parameters = new Bundle();
        parameters.putString(Keys.K_APP_KEY, APP_KEY);
        parameters.putString(Keys.K_FORMAT, Keys.V_JSON);
        parameters.putString("uids", userLoginData.get(Keys.K_UID));
        parameters.putString("fields", Keys.V_LOCALE);
        parameters.putString(Keys.K_SESSION_KEY, userLoginData.get(Keys.K_SESSION_KEY));
        String sig = calculateSig(parameters);
        parameters.putString(Keys.K_SIG, sig);
        String server = userLoginData.get(Keys.K_API_SERVER) != null ? userLoginData.get(Keys.K_API_SERVER) : API_SERVER;
        String url = generateUrl(parameters, server, Keys.C_GET_INFO);
        String response = request(url);
        return response;
    }

    /**
     * The cast to HttpsURLConnection applies only to https URLs. All parameters travel in the
     * query string. Any IOException, including an HTTP error status raised by getInputStream, is
     * printed and yields null.
     */
    public String request(String url) {
        try {
            final String strBoundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
            HttpURLConnection conn;
            if (url.toLowerCase().startsWith("https")) {
                conn = (HttpsURLConnection) new URL(url).openConnection();
            } else
                conn = (HttpURLConnection) new URL(url).openConnection();
            // the query carries session keys and signatures, so only the path is logged
            Log.d("Odnoklassniki", url.split("\\?")[0]);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + strBoundary);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            return read(conn.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lines are joined without their separators, which JSON parsing tolerates.
     */
    private static String read(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }
        in.close();
        return sb.toString();
    }

    /**
     * Normalises the base to end in /api/, turns the dotted method into a path and appends each
     * entry URL-encoded. Example: a base ending in /x becomes /x/api/, and auth.login becomes
     * auth/login. Query order follows the Bundle's key order, which the signature does not depend
     * on.
     */
    private String generateUrl(Bundle values, String base, String method) {
        if (!base.endsWith("/api/")) {
            if (!base.endsWith("/"))
                base += "/";
            base += "api/";
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(base + method.replace('.', '/') + "?");
        boolean first = true;
        for (final String key : values.keySet()) {
            if (first)
                first = false;
            else
                sb.append("&");
            sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(values.getString(key)));
        }
        return sb.toString();
    }

    private void dialog(Context context, int action, DialogListener listener) {
        OdnoklassnikiDialog dialog = new OdnoklassnikiDialog(context, action, listener);
        dialog.show();
    }

    /**
     * Sorts the keys, concatenates key=value pairs with no separator between pairs while skipping
     * sig, appends a secret and returns the MD5 as lowercase hex. Example: application_key=A and
     * format=json give application_key=Aformat=json followed by the secret.
     */
    private String calculateSig(final Bundle values) {
        TreeSet<String> keys = new TreeSet<>(values.keySet());
        final StringBuilder sig = new StringBuilder();
        for (String key : keys) {
            if (!key.equals(Keys.K_SIG)) {
                sig.append(key);
                sig.append('=');
                sig.append(values.get(key));
            }
        }
        // This is why authorize clears isConnected first: otherwise a login call would be signed
        // with an old session secret.
        if (isConnected)
            sig.append(userLoginData.get(Keys.K_SESSION_S_KEY));
        else
            sig.append(APP_SECRET_KEY);
        String sigFinal = null;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // Length comes from the encoded byte count.
            byte[] sigBytes = sig.toString().getBytes();
            m.update(sigBytes, 0, sigBytes.length);
            sigFinal = new BigInteger(1, m.digest()).toString(16);
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a prints only 31
            // digits; the padding restores 32.
            while (sigFinal.length() < 32) {
                sigFinal = "0" + sigFinal;
            }
            sigFinal = sigFinal.toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sigFinal;
    }

    /**
     * Shared by the dialog and the login result: onComplete gets the request parameters, onError
     * any failure including parse errors, and onCancel a dismissed dialog.
     */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onError(Exception error);

        void onCancel();
    }

}
