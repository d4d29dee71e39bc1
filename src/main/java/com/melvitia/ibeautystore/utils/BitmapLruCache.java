/*
 * LRU cache of bitmaps keyed by string and sized in bytes, so maxSize is a byte budget rather than
 * an entry count.
 */
package com.melvitia.ibeautystore.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

	final BitmapCache cache;

	BitmapLruCache(BitmapCache cache, int maxSize) {
		super(maxSize);
		this.cache = cache;
	}

	protected int bitmapSize(String key, Bitmap bmp) {
		// For example, a 100x50 ARGB_8888 bitmap has 400 row bytes, times 50 rows gives 20000.
		return bmp.getRowBytes() * bmp.getHeight();
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return bitmapSize(key, value);
	}
}
