/*
 * A Runnable that starts the stored animation on the stored image view when it runs. The dialog
 * passed to the constructor is not kept.
 */
package com.melvitia.ibeautystore.view;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Starts the dialog's loading animation on its image view.
 */
class AnimationStarter implements Runnable {
    final ImageView imageView;
    final Animation animation;

    AnimationStarter(CustomProgressDialog dialog, ImageView imageView, Animation animation) {
        this.imageView = imageView;
        this.animation = animation;
    }

    @Override
    public void run() {
        imageView.startAnimation(animation);
    }
}
