/*
 * Memory cache for Volley's ImageLoader that maps each image URL to its bitmap in an LRU cache,
 * given an eighth of the app's memory class as its size.
 */
package com.melvitia.ibeautystore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class BitmapCache implements ImageCache {

    private int maxSize;

    public BitmapCache(Context context) {
    	ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	// The memory class is in megabytes, so a class of 64 gives 64*1024*1024/8 = 8388608 bytes.
    	this.maxSize = manager.getMemoryClass() * 1024 * 1024 / 8;
        this.memoryCache = new BitmapLruCache(this, this.maxSize);
    }
    
    private LruCache<String, Bitmap> memoryCache;

    public int getMaxSize() {
		return maxSize;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return memoryCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
	}	
}
