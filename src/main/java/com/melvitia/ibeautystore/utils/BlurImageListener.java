/*
 * Volley image callback that shows a blurred copy of the loaded bitmap in the target view.
 * ImageLoader.loadBlurredImage creates it, and the blur runs inside the callback itself.
 */
package com.melvitia.ibeautystore.utils;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

final class BlurImageListener implements ImageListener {

    final ImageView target;


    BlurImageListener(ImageView target){
        this.target = target;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
        // Volley may call onResponse first with no bitmap while the request is still pending; that
        // call is skipped so the view keeps its current image.
        if(imageContainer.getBitmap() != null){
            target.setImageBitmap(ImageHelper.blurBitmap(imageContainer.getBitmap()));
        }
    }
}
