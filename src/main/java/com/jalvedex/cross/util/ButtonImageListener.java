/*
 * Stores the body of a successful button-image download in the file cache under the owning
 * thread's url; failures are only logged.
 */
package com.jalvedex.cross.util;

import com.jalvedex.cross.net.HttpFetcher;

import java.io.InputStream;
import java.net.URLConnection;

final class ButtonImageListener implements HttpFetcher.ResponseListener {
    private ButtonImageThread owner;

    ButtonImageListener(ButtonImageThread owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(final URLConnection connection) {
        try {
            InputStream is = Helper.getInputStream(connection);
            byte[] data = Helper.readBytes(is);
            is.close();
            // The cache key is owner.url, the same key ButtonImageThread checks beforehand and
            // reads back once the fetch returns.
            Helper.writeFile(owner.loader.cache.getFile(owner.url), data);
        } catch (Exception e) {
            Helper.logException(e, "write image to file failed!");
        }
    }

    @Override
    public final void onError(final URLConnection connection, int statusCode) {
        Helper.logError("image url connection failed statuscode = " + statusCode);
    }
}
