/*
 * Keeps bitmaps in an in-memory LRU cache keyed by string. Capacity is counted in bytes, because
 * each entry's size is its row bytes times its height.
 */
package com.melvitia.ibeautystore.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapMemoryCache extends LruCache<String, Bitmap> {
    final PhotoLoader loader;

    BitmapMemoryCache(PhotoLoader loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
    }

    protected int bitmapSize(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

}
