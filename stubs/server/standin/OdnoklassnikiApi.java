/*
 * Part of the stand-in for the game's servers (see StandInServer): a stand-in for the Odnoklassniki
 * REST API, a sign-in service that can't be reached here. The app's Odnoklassniki library posts its
 * calls to -Dodnoklassniki.api, which the build points at the stand-in's HTTP port under /api/. It
 * logs in any non-empty user name and password, keeps sessions, the tokens it issued and each user's
 * locale, and checks no signature (the app keys in the library are placeholders).
 */
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Called on the HTTP server's thread; its state is its own. */
final class OdnoklassnikiApi {

    private final String apiServer;
    private final AtomicLong nextUid = new AtomicLong(500001);
    /** user name to uid, uid to locale, session key to uid, issued token to uid. */
    private final Map<String, String> uids = new ConcurrentHashMap<>();
    private final Map<String, String> locales = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    OdnoklassnikiApi(String apiServer) {
        this.apiServer = apiServer;
    }

    /** Answers one call ("auth/login", ...) with its JSON reply. */
    String answer(String method, Map<String, String> p) {
        switch (method) {
            case "auth/login": {
                String name = p.getOrDefault("user_name", "");
                if (name.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                    return error(401, "login or password is empty");
                }
                // a new user's locale: -Dstandin.odnoklassnikiLocale (default en_US), kept per user
                String uid = uids.computeIfAbsent(name, n -> {
                    String id = String.valueOf(nextUid.getAndIncrement());
                    locales.put(id, System.getProperty("standin.odnoklassnikiLocale", "en_US"));
                    return id;
                });
                return session(uid, "true".equals(p.get("gen_token")));
            }
            case "auth/loginByToken": {
                String uid = tokens.get(p.getOrDefault("token", ""));
                return uid == null ? error(102, "unknown token") : session(uid, false);
            }
            case "users/getInfo": {
                if (!sessions.containsKey(p.getOrDefault("session_key", ""))) {
                    return error(102, "session expired");
                }
                StringBuilder list = new StringBuilder();
                for (String uid : p.getOrDefault("uids", "").split(",")) {
                    // The fields parameter is ignored here: each known uid gets only uid and
                    // locale, and unknown uids are silently dropped, whereas the real
                    // users/getInfo returns the fields the call names.
                    if (locales.containsKey(uid)) {
                        list.append(list.length() > 0 ? "," : "").append("{\"uid\":\"").append(uid)
                                .append("\",\"locale\":\"").append(locales.get(uid)).append("\"}");
                    }
                }
                return "[" + list + "]";
            }
            case "auth/expireSession":
                return sessions.remove(p.getOrDefault("session_key", "")) == null ? error(102, "session expired") : "{\"result\":true}";
            default:
                return error(3, "unknown method " + method);
        }
    }

    private String session(String uid, boolean withToken) {
        String key = UUID.randomUUID().toString();
        sessions.put(key, uid);
        String reply = "{\"uid\":\"" + uid + "\",\"session_key\":\"" + key + "\",\"session_secret_key\":\""
                + UUID.randomUUID() + "\",\"auth_sig\":\"" + UUID.randomUUID() + "\",\"api_server\":\"" + apiServer + "\"";
        if (withToken) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, uid);
            reply += ",\"auth_token\":\"" + token + "\"";
        }
        return reply + "}";
    }

    private static String error(int code, String message) {
        return "{\"error_code\":" + code + ",\"error_msg\":\"" + message + "\"}";
    }
}
