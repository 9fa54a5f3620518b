/*
 * Keeps bitmaps in one static map keyed by string, and returns null for unknown keys. When the map
 * already holds more than 30 entries, a store empties it and requests garbage collection without
 * storing.
 */
package com.example.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ImageCache {
    private static HashMap<String, Bitmap> cache = new HashMap<>();

    public static Bitmap getImage(String key) {
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        return null;
    }

    public static void setImage(String key, Bitmap image) {
        if (cache.size() <= 30) {
            cache.put(key, image);
        } else {
            clearCache();
            System.gc();
            Runtime.getRuntime().gc();
        }
    }

    public static synchronized void clearCache() {
        cache = null;
        cache = new HashMap<>();
    }
}
