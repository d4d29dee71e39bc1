/*
 * Volley image callback that shows the loaded bitmap, or the placeholder resource on error, and
 * optionally fades the view in over ImageLoader.fadeDuration. ImageLoader.loadImageWithCallback
 * creates it.
 */
package com.melvitia.ibeautystore.utils;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

final class PlaceholderImageListener implements ImageListener {

    final Integer placeholderRes;
    final ImageView target;
    final boolean fadeIn;

    PlaceholderImageListener(Integer placeHolderId, ImageView imageView, boolean needFadeIn) {
        this.placeholderRes = placeHolderId;
        this.target = imageView;
        this.fadeIn = needFadeIn;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // With a null placeholder, an error leaves the view as it was, with no fade.
        if (placeholderRes != null) {
            target.setImageResource(placeholderRes);
            if (fadeIn) {
                ImageHelper.fadeIn(target, ImageLoader.fadeDuration);
            }
        }
    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
        // Volley's immediate callback for a pending request carries no bitmap and is skipped, so
        // the view keeps its current image until the real one arrives.
        if (imageContainer.getBitmap() != null) {
            target.setImageBitmap(imageContainer.getBitmap());
            if (fadeIn) {
                ImageHelper.fadeIn(target, ImageLoader.fadeDuration);
            }
        }
    }
}
