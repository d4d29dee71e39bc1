/*
 * Runnable that sets the bitmap and fades it in over 400 ms only when the view's current tag
 * equals the tag captured at creation; the view must hold a non-null String tag, since equals is
 * called on it.
 */
package com.melvitia.ibeautystore.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 仅当ImageView的标签仍与图片路径一致时显示位图
 */
class TagCheckedBitmapTask implements Runnable {

	final Bitmap bitmap;
	final String tag;
	final ImageView view;
	final PhotoLoader loader;

	TagCheckedBitmapTask(PhotoLoader loader, ImageView view, String tag, Bitmap bitmap) {
		this.loader = loader;
		this.view = view;
		this.tag = tag;
		this.bitmap = bitmap;
	}

	public void run() {
		String tag = (String)view.getTag();
		if (tag.equals(this.tag)) {
			view.setImageBitmap(bitmap);
			ImageHelper.fadeIn(view, 400);
		}
	}
}
