/*
 * Assembles query strings from AppConfig's static fields at call time, so a value set later shows
 * up in later URLs. It also parses URLs and creates folders from paths.
 */
package com.jalvedex.cross.util;

import com.jalvedex.cross.internal.AppConfig;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Builds the request URLs: a path on AppConfig.HOST plus the app and device parameters from
 * AppConfig, each left out while it is null.
 */
public final class UrlBuilder {
    private UrlBuilder() {
        // Util class can't be instantiated
    }

    public static String build(String url) {
        // The url is taken as given and a "?" is always appended, so it must not already carry a
        // query.
        return url + getQueryString();
    }

    /**
     * Returns null for a malformed URL; HttpFetcher reports a null URL as an error of -1.
     */
    public static URL createUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            Helper.logException(e, "malformed url " + url);
            return null;
        }
    }

    public static String getQueryString() {
        // The query starts with "?", so when every value is null the result is just "?".
        StringBuilder query = new StringBuilder("?");
        append(query, "appid", AppConfig.APP_ID);
        append(query, "package", AppConfig.packageName);
        append(query, "version", AppConfig.version);
        append(query, "channel", AppConfig.channel);
        append(query, "session", AppConfig.sessionId);
        // Falls back to DeviceInfo.uniqueId when no device id is set.
        append(query, "device", AppConfig.deviceId != null ? AppConfig.deviceId : DeviceInfo.uniqueId);
        return query.toString();
    }

    private static void append(StringBuilder query, String name, String value) {
        if (value != null) {
            // A length above 1 means a pair already follows "?". With appid "7" and package "a.b"
            // set and the rest null, the result is "?appid=7&package=a.b".
            if (query.length() > 1) {
                query.append('&');
            }
            // URLEncoder.encode turns spaces into "+" and escapes "&" and "=", so a value cannot
            // split the query.
            query.append(name).append('=').append(URLEncoder.encode(value));
        }
    }

    public static void createDir(String path) {
        // Null or blank paths are skipped.
        if (Helper.hasText(path)) {
            Helper.prepareDir(new File(path));
        }
    }
}
