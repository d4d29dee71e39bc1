/*
 * Volley image callback used by ImageHelper.loadImageScaledToWidth that sizes the view to a fixed
 * width at the bitmap's aspect ratio before showing it; errors are ignored.
 */
package com.melvitia.ibeautystore.utils;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

final class WidthFitImageListener implements ImageListener {

    final int targetWidth;
    final ImageView target;

    WidthFitImageListener(int targetWidth, ImageView targetImageView) {
        this.targetWidth = targetWidth;
        this.target = targetImageView;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
        if (imageContainer.getBitmap() != null) {
            // original image
            int width = imageContainer.getBitmap().getWidth();
            int height = imageContainer.getBitmap().getHeight();
            // Integer arithmetic truncates: a 1000 by 500 bitmap at targetWidth 300 gives 300 *
            // 500 / 1000 = 150.
            int newHeight = targetWidth * height / width;
            // New LinearLayout parameters replace any existing ones, so the view is laid out as a
            // LinearLayout child.
            target.setLayoutParams(new LinearLayout.LayoutParams(targetWidth,
                    newHeight));
            target.setImageBitmap(imageContainer.getBitmap());

        }
    }
}
