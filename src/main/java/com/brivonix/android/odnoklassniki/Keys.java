/*
 * Shared constants for building API calls and reading replies: K_ names are parameter and
 * response-field keys, V_ names are parameter values, C_ names are dotted method names that the
 * client turns into URL paths, and D_ names are dialog action codes passed to the login dialog.
 */
package com.brivonix.android.odnoklassniki;

public interface Keys {
    public static final String K_API_SERVER = "api_server";

    // session
    public static final String K_SESSION_KEY = "session_key";
    public static final String K_SESSION_S_KEY = "session_secret_key";
    public static final String K_AUTH_SIG = "auth_sig";
    public static final String K_AUTH_TOKEN = "auth_token";
    public static final String K_TOKEN = "token";
    public static final String K_GEN_TOKEN = "gen_token";

    // other
    public static final String K_APP_KEY = "application_key";
    public static final String K_FORMAT = "format";
    public static final String K_SIG = "sig";
    public static final String K_UID = "uid";

    public static final String V_JSON = "json";
    public static final String V_LOCALE = "locale";

    public static final String C_GET_INFO = "users.getInfo";
    public static final String C_AUTH_LOGIN = "auth.login";
    public static final String C_AUTH_LOGIN_BY_TOKEN = "auth.loginByToken";
    public static final String C_AUTH_EXPIRE_SESSION = "auth.expireSession";

    /**
     * D_NONE is -1, outside the positive action codes 1 and 2.
     */
    public static final int D_LOGIN = 1;
    public static final int D_INVITE = 2;
    public static final int D_NONE = -1;

}
