/*
 * Main-thread step that sets the bitmap on the originating task's view and fades it in if that
 * task asked for it; the view's tag is not checked.
 */
package com.melvitia.ibeautystore.utils;

import android.graphics.Bitmap;

/**
 * 显示加载位图的对象
 */
class ShowLoadedBitmapTask implements Runnable {


	final SafeLoadPhotoTask task;
	final Bitmap bitmap;

	ShowLoadedBitmapTask(SafeLoadPhotoTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}

	public void run() {
		task.view.setImageBitmap(bitmap);
		if (task.fadeIn) {
			ImageHelper.fadeIn(task.view, 400);
		}
	}
}
