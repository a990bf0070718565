/*
 * Performs one blocking HTTP GET for a URL and reports the outcome to a single ResponseListener.
 * Callers assign listener and then invoke run, directly or on a thread. run opens the connection,
 * connects with a five-second connect timeout, and sends a 200 response to onResponse and any
 * other status or I/O failure to onError. Every path that fires a callback clears listener
 * afterwards.
 */
package com.jalvedex.cross.net;

import com.jalvedex.cross.util.Helper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HttpFetcher implements Runnable {
    private URL url;
    private HttpURLConnection connection = null;
    /**
     * Public so callers can assign it before run; it is set back to null once its callback has
     * fired.
     */
    public ResponseListener listener = null;

    public HttpFetcher(URL url) {
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            if (url == null) {
                // No connection has been opened on this path, so onError receives a null
                // connection with -1.
                listener.onError(connection, -1);
                listener = null;
                return;
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            connection = httpURLConnection;
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5 * 1000);
            connection.connect();
            // Only 200 counts as success; a 204 or 301, for example, goes to onError with that
            // code.
            int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                if (listener != null) {
                    listener.onResponse(connection);
                    listener = null;
                }
                return;
            } else {
                // unaccepted status code
                if (listener != null) {
                    listener.onError(connection, statusCode);
                    listener = null;
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                // connection is still null here when openConnection itself threw, so listeners
                // must accept a null connection with -1.
                listener.onError(connection, -1);
                listener = null;
            }
            Helper.logException(e, "url connection error of IOException");
        }
    }

    public interface ResponseListener {
        public void onResponse(URLConnection response);

        public void onError(URLConnection connection, int statusCode);
    }
}
