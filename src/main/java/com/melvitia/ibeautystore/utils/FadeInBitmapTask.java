/*
 * Runnable that puts a decoded bitmap into an ImageView and, when fadeIn is set, fades it in over
 * 400 ms; it touches the view, so it has to run on the UI thread.
 */
package com.melvitia.ibeautystore.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 异步显示位图任务
 */
class FadeInBitmapTask implements Runnable {

	final Bitmap bitmap;
	final ImageView view;
	final PhotoLoader loader;
	final boolean fadeIn;

	FadeInBitmapTask(PhotoLoader loader, ImageView view, Bitmap bitmap, boolean fadeIn) {
		this.loader = loader;
		this.view = view;
		this.bitmap = bitmap;
		this.fadeIn = fadeIn;
	}

	public void run() {
		view.setImageBitmap(bitmap);

		if (fadeIn) {
			ImageHelper.fadeIn(view, 400);
		}
	}
}
