/*
 * Same decode, cache and post path as LoadPhotoTask, but any Throwable is swallowed, so a failed
 * load leaves the view untouched, and the result goes to ShowLoadedBitmapTask, which applies it
 * with no tag check and fades it in only when fadeIn is set.
 */
package com.melvitia.ibeautystore.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 单独的解码线程
 */
class SafeLoadPhotoTask implements Runnable {

	final PhotoLoader loader;
	final ImageView view;
	final String imagePath;
	final boolean fadeIn;

	SafeLoadPhotoTask(PhotoLoader loader, ImageView view, String imagePath, boolean fadeIn) {
		this.loader = loader;
		this.view = view;
		this.imagePath = imagePath;
		this.fadeIn = fadeIn;
	}

	public void run() {
		try {
			PhotoLoader.ImageSize size = loader.computeImageSize(view);
			int reqWidth = size.width;
			int reqHeight = size.height;
			Bitmap bmp = loader.decodeSampled(imagePath, reqWidth, reqHeight, true);
			loader.cacheBitmap(imagePath, bmp);
			loader.mainHandler.post(new ShowLoadedBitmapTask(this, bmp));
		} catch (Throwable ignored) {
		} finally {
			// The pool's permit is given back on failure too, or loading would stall.
			loader.poolSemaphore.release();
		}

	}
}
