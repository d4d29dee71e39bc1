/*
 * Worker-thread job that decodes an image sized to its ImageView, caches it, then posts a
 * ShowTaggedBitmapTask to the main handler, which shows it only if the view's tag still matches.
 */
package com.melvitia.ibeautystore.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 解码并显示图片
 */
class LoadPhotoTask implements Runnable {

	final ImageView view;
	final PhotoLoader loader;
	final String imagePath;


	LoadPhotoTask(PhotoLoader loader, ImageView view, String imagePath) {
		this.loader = loader;
		this.view = view;
		this.imagePath = imagePath;
	}

	public void run() {
		try {
			PhotoLoader.ImageSize size = loader.computeImageSize(view);
			int reqWidth = size.width;
			int reqHeight = size.height;

			// Decode errors are not caught here; they propagate once the finally block has
			// returned the pool permit.
			Bitmap bmp = loader.decodeSampled(imagePath, reqWidth, reqHeight, true);


			// 缓存位图
			loader.cacheBitmap(imagePath, bmp);

			// 异步显示图片
			loader.mainHandler.post(new ShowTaggedBitmapTask(this, bmp));
		} finally {
			// 释放锁，解压并加载一张图片后释放 (also when loading failed)
			loader.poolSemaphore.release();
		}
	}
}
