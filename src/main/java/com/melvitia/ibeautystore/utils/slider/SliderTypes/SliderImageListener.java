package com.melvitia.ibeautystore.utils.slider.SliderTypes;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

/**
 * Puts a loaded slide picture into its view; a failed load goes back to the slide.
 */
class SliderImageListener implements ImageListener {
    final BaseSliderView slider;
    final ImageView view;

    SliderImageListener(BaseSliderView slider, ImageView view) {
        this.slider = slider;
        this.view = view;
    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
        // The immediate call of an uncached image has no bitmap yet.
        if (imageContainer.getBitmap() != null) {
            view.setImageBitmap(imageContainer.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        slider.onLoadFailed();
    }
}
