/*
 * Shows the bitmap only if the view's tag still equals the requested path, so a view reused for
 * another image is not overwritten by an older load; a null tag just fails the test.
 */
package com.melvitia.ibeautystore.utils;

import android.graphics.Bitmap;

/**
 * 显示一个已加载带标签的位图
 */
class ShowTaggedBitmapTask implements Runnable {

	final LoadPhotoTask task;
	final Bitmap bitmap;

	ShowTaggedBitmapTask(LoadPhotoTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}

	public void run() {
		String currentTag = (String)task.view.getTag();
		if (task.imagePath.equals(currentTag)) {
			task.view.setImageBitmap(bitmap);
			ImageHelper.fadeIn(task.view, 400);
		}
	}
}
