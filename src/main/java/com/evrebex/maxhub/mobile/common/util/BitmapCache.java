/*
 * Holds bitmaps in memory by key through one shared, lazily created instance.
 */
package com.evrebex.maxhub.mobile.common.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存类
 *
 */
public class BitmapCache {
    private static BitmapCache instance = null;

    /**
     * Strong references in a HashMap, so a cached bitmap stays in memory until it is replaced or
     * clear is called.
     */
    private Map<String, Bitmap> cache;

    public BitmapCache() {
        cache = new HashMap<>();
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }

    public void clear() {
        cache.clear();
    }

    /**
     * A null key or a null value is ignored, and an existing key is overwritten.
     */
    public void put(String key, Bitmap value) {
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }
}
