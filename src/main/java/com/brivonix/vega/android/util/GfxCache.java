/*
 * Bitmap cache whose whole map sits behind a SoftReference, so the garbage collector may drop
 * every entry at once when memory runs short. After that, get returns null and put starts a new
 * map.
 */
package com.brivonix.vega.android.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class GfxCache<K> {
    private SoftReference<Map<K, Bitmap>> cache = null;

    public Bitmap get(K params) {
        Bitmap result = null;
        if (cache != null) {
            Map<K, Bitmap> map = cache.get();
            if (map != null) {
                result = map.get(params);
            }
        }
        return result;
    }

    public void put(K params, Bitmap bitmap) {
        Map<K, Bitmap> map = null;
        if (cache != null) {
            map = cache.get();
        }
        if (map == null) {
            map = new HashMap<K, Bitmap>();
            cache = new SoftReference<Map<K, Bitmap>>(map);
        }
        map.put(params, bitmap);
    }
}
