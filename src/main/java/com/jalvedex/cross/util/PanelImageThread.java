/*
 * Loads the image for one panel entry into the loader's bitmap slot matching its index, from the
 * file cache when present, otherwise by a synchronous HTTP fetch that writes the cache first.
 * After storing a bitmap it tells the loader's listener, and drops that listener once the first
 * five slots all hold bitmaps. Both paths decode bytes read back from the cache, so a downloaded
 * image goes through the file before it is shown.
 */
package com.jalvedex.cross.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvedex.cross.net.HttpFetcher;

import java.io.InputStream;
import java.net.URLConnection;

final class PanelImageThread extends Thread {
    final PanelImageLoader loader;
    final int index;

    PanelImageThread(PanelImageLoader loader, int index) {
        this.loader = loader;
        this.index = index;
    }

    @Override
    public final void run() {
        // The panel's url field is the cache key, while the request adds the query string, so
        // cache lookups ignore the query parameters.
        final String key = Helper.optString(loader.panelData[index], "url", null);
        String url = key + UrlBuilder.getQueryString();
        try {
            if (!loader.cache.hasCache(key)) {
                String message = "Panel Image file in cache is not exist,start a request key = " + key;
                final HttpFetcher fetcher = new HttpFetcher(UrlBuilder.createUrl(url));
                fetcher.listener = new HttpFetcher.ResponseListener() {
                    @Override
                    public final void onResponse(URLConnection connection) {
                        try {
                            InputStream is = Helper.getInputStream(connection);
                            byte[] data = Helper.readBytes(is);
                            is.close();
                            // Writing and then re-reading through the cache keeps this branch
                            // decoding the same stored bytes as the cached branch.
                            Helper.writeFile(loader.cache.getFile(key), data);
                            data = loader.cache.readBytes(key);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            if (bitmap == null)
                                Helper.logError("set Bitmap,bitmap is null");
                            loader.bitmaps[index] = bitmap;
                            if (loader.listener != null) {
                                // onImageLoaded runs on this worker thread, not on the thread that
                                // called loadPanels.
                                loader.listener.onImageLoaded(index);
                                int loadCount = 0;
                                // bitmaps.length - 3 is 5, so only slots 0 to 4 are counted,
                                // stopping at the first empty one. Example: slots 0, 1 and 2
                                // filled and slot 3 empty gives 3 and keeps the listener; all five
                                // filled gives 5 and clears it.
                                for (int i = 0; i < loader.bitmaps.length - 3; i++) {
                                    if (loader.bitmaps[i] == null)
                                        break;
                                    loadCount++;
                                }
                                if (loadCount >= 5) {
                                    loader.listener = null;
                                }
                            }
                        } catch (Exception e) {
                            Helper.logException(e, "Panel Image" + "failed to get image from connection url = " + connection.getURL());
                        }
                    }

                    @Override
                    public final void onError(URLConnection connection, int statusCode) {
                        // Only logged; the slot stays null and the listener hears nothing for this
                        // index.
                        Helper.logError("Panel image url connection failed statuscode = " + statusCode);
                    }
                };
                fetcher.run();
            } else {
                String message = "Pane image file in cache is  exist key = " + key;
                byte[] data = loader.cache.readBytes(key);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null)
                    Helper.logError("set Bitmap,bitmap is null");
                loader.bitmaps[index] = bitmap;
                if (loader.listener != null) {
                    loader.listener.onImageLoaded(index);
                    int loadCount = 0;
                    for (int i = 0; i < loader.bitmaps.length - 3; i++) {
                        if (loader.bitmaps[i] == null)
                            break;
                        loadCount++;
                    }
                    if (loadCount >= 5) {
                        loader.listener = null;
                    }
                }
            }
        } catch (Exception e) {
            // Failures outside the callback, such as a cache read error, are logged and end the
            // thread.
            Helper.logException(e, e.toString());
            return;
        }
    }
}
