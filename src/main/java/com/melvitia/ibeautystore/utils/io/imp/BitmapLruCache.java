/*
 * An LRU bitmap cache keyed by URL that serves as Volley's ImageLoader cache. Entries are sized in
 * bytes, and calculateCacheSize gives a matching byte budget for the constructor.
 */
package com.melvitia.ibeautystore.utils.io.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements
		ImageLoader.ImageCache {

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// return bitmap byte
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}

	/**
	 * The budget is three full screens at 4 bytes per pixel. Example: 1080x1920 gives 8,294,400
	 * bytes per screen and 24,883,200 in all, in the same units sizeOf uses.
	 */
	public static int calculateCacheSize(Context ctx) {
		final DisplayMetrics displayMetrics = ctx.getResources()
				.getDisplayMetrics();
		final int screenWidth = displayMetrics.widthPixels;
		final int screenHeight = displayMetrics.heightPixels;
		// 4 bytes per pixel
		final int screenBytes = screenWidth * screenHeight * 4;

		return screenBytes * 3;
	}

}
