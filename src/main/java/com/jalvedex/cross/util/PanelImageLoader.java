/*
 * Process-wide holder that downloads panel and button images on background threads into one shared
 * Bitmap array. The first getInstance call builds it and starts the two button-image threads.
 * loadPanels then starts one PanelImageThread per panel, each filling the slot of its own index,
 * and the callback set with setListener hears about each panel image.
 */
package com.jalvedex.cross.util;

import android.graphics.Bitmap;

import com.jalvedex.cross.cache.FileCache;
import com.jalvedex.cross.panel.PanelImageCallback;

import org.json.JSONObject;

public final class PanelImageLoader {
    private static PanelImageLoader instance = null;

    JSONObject[] panelData;
    Bitmap[] bitmaps = null;
    FileCache cache = null;
    PanelImageCallback listener = null;

    private PanelImageLoader() {
        cache = FileCache.getInstance();
        // Eight slots: panel i writes slot i, and the button images take slots 5 and 6.
        bitmaps = new Bitmap[8];
        loadButtonImage("/images/xpromt/images/play-big.png", 5);
        loadButtonImage("/images/xpromt/images/play-small.png", 6);
    }

    public static PanelImageLoader getInstance() {
        if (instance == null) {
            instance = new PanelImageLoader();
        }
        return instance;
    }

    public final void setListener(PanelImageCallback listener) {
        this.listener = listener;
    }

    public final void loadPanels(JSONObject[] panelData) {
        this.panelData = panelData;
        // The threads run concurrently, so slots fill in any order.
        for (int i = 0; i < panelData.length; i++) {
            Thread t = new PanelImageThread(this, i);
            t.start();
        }
    }

    public final void loadButtonImage(String url, int index) {
        Thread t = new ButtonImageThread(this, url, index);
        t.start();
    }

    /**
     * Returns the live array; a slot stays null until its thread stores a bitmap.
     */
    public final Bitmap[] getBitmaps() {
        return bitmaps;
    }

    public final JSONObject[] getArray() {
        return panelData;
    }
}
