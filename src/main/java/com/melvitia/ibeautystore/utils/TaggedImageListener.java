/*
 * Volley image callback for views that may be reused for other URLs: it shows the bitmap only if
 * the view's tag still equals the URL the request was made for, and fades in when asked. On error
 * the placeholder is shown whatever the tag holds.
 */
package com.melvitia.ibeautystore.utils;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

final class TaggedImageListener implements ImageListener {

    final Integer placeholderRes;
    final ImageView target;
    final boolean fadeIn;
    /**
     * The URL this listener's request was for, compared with the view's tag when a response
     * arrives.
     */
    final String expectedUrl;

    TaggedImageListener(Integer placeholderRes, ImageView target, boolean fadeIn, String expectedUrl) {
        this.placeholderRes = placeholderRes;
        this.target = target;
        this.fadeIn = fadeIn;
        this.expectedUrl = expectedUrl;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (placeholderRes != null) {
            target.setImageResource(placeholderRes);
            if (fadeIn) {
                ImageHelper.fadeIn(target, ImageLoader.fadeDuration);
            }
        }
    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
        // The tag must be a String. A view rebound to another URL in the meantime no longer
        // matches, so a late response does not overwrite the newer image.
        if (imageContainer.getBitmap() != null && ((String) target.getTag()).equals(expectedUrl)) {
            target.setImageBitmap(imageContainer.getBitmap());
            if (fadeIn) {
                ImageHelper.fadeIn(target, ImageLoader.fadeDuration);
            }
        }
    }
}
