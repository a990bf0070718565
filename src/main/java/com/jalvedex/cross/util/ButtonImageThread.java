/*
 * Loads one button image into a fixed slot of PanelImageLoader.bitmaps, downloading it first when
 * the file cache lacks it. The fetch runs synchronously on this thread, so the cache read below
 * happens after ButtonImageListener has written the file.
 */
package com.jalvedex.cross.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvedex.cross.net.HttpFetcher;
import com.jalvedex.cross.internal.AppConfig;

final class ButtonImageThread extends Thread {
    final PanelImageLoader loader;
    final String url;
    private int index;

    ButtonImageThread(PanelImageLoader loader, String url, int index) {
        this.loader = loader;
        this.url = url;
        this.index = index;
    }

    @Override
    public final void run() {
        if (!loader.cache.hasCache(url)) {
            String message = "Panel button bitmap is not exist,send a request" + url;
            // The request URL prefixes AppConfig.HOST, while the cache stays keyed by the bare
            // path.
            HttpFetcher fetcher = new HttpFetcher(UrlBuilder.createUrl(AppConfig.HOST + url));
            fetcher.listener = new ButtonImageListener(this);
            fetcher.run();
        } else {
            String message = "panel bitmap is exist key = " + url;
        }
        byte[] data = loader.cache.readBytes(url);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null)
            Helper.logError("set Bitmap,bitmap is null");
        // A failed decode stores null, leaving the slot empty for readers of getBitmaps.
        loader.bitmaps[index] = bitmap;
    }
}
