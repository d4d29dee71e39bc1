/*
 * Static entry points that start image requests on the app's shared loader and pair each request
 * with a listener class: plain placeholder loading, tagged loading that drops stale results, and
 * blurred loading. The fade-in flag is worked out once per call from the loader's cache, and
 * fadeDuration is shared with the listeners.
 */
package com.melvitia.ibeautystore.utils;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.melvitia.ibeautystore.MelvitiaApp;

@SuppressLint("NewApi")
public class ImageLoader {

	/**
	 * Milliseconds passed to ImageHelper.fadeIn by the placeholder and tagged listeners.
	 */
	static int fadeDuration = 800;

	public static void loadImage(String url, ImageView imageView,
                                 int placeHolderId) {
		if (url == null || imageView == null)
			return;
		// Only uncached images fade in; a cache hit is shown at once without animation. The 0, 0
		// sizes ask about the unscaled cache entry.
		boolean needFadeIn = !MelvitiaApp.getInstance().getImageLoader().isCached(url, 0, 0);
		loadImageWithCallback(url, imageView, placeHolderId, needFadeIn);
	}

	public static void loadImageWithCallback(String url, ImageView imageView,
                                             Integer placeHolderId, boolean needFadeIn) {
		MelvitiaApp.getInstance().getImageLoader().get(url,
                new PlaceholderImageListener(placeHolderId, imageView, needFadeIn));
	}

	public static void loadTaggedImage(String url, ImageView imageView,
                                       int placeHolderId) {
		// The caller must set the view's tag to this URL for TaggedImageListener to display the
		// result.
		if (url == null)
			return;
		boolean needFadeIn = !MelvitiaApp.getInstance().getImageLoader().isCached(url, 0, 0);
		loadTaggedImageWithCallback(url, imageView, placeHolderId, needFadeIn);
	}

	public static void loadTaggedImageWithCallback(String url,
                                                   ImageView imageView, Integer placeHolderId, boolean needFadeIn) {
		// TaggedImageListener keeps the URL, so a reused view whose tag has since changed ignores
		// this response.
		MelvitiaApp.getInstance().getImageLoader()
				.get(
						url,
                        new TaggedImageListener(placeHolderId, imageView, needFadeIn, url));
	}

	public static void loadBlurredImage(String url, ImageView imageView) {
		MelvitiaApp.getInstance().getImageLoader().get(url, new BlurImageListener(imageView));
	}

}
