/*
 * Minimal Volley image callback used by ImageHelper.loadImageInto; it sets the bitmap on the
 * target when one arrives and ignores errors.
 */
package com.melvitia.ibeautystore.utils;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

final class SimpleImageListener implements ImageListener {

    final ImageView target;

    SimpleImageListener(ImageView target) {
        this.target = target;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {

        // Skips the pending-request callback, which has no bitmap yet.
        if (imageContainer.getBitmap() != null) {
            target.setImageBitmap(imageContainer.getBitmap());
        }
    }
}
