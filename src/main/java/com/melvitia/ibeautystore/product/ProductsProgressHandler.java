/*
 * Turns progress ticks into UI updates: values up to 100 move the progress bar, and the first
 * larger value hides the loading layout and cancels the timer.
 */
package com.melvitia.ibeautystore.product;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProductsProgressHandler extends Handler {
    final ProductsFragment fragment;

    ProductsProgressHandler(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // 处理接受到的消息
        if (msg.what <= 100) {
            // The bar takes fragment.progress, which the tick runnable set to the same value it
            // sent as msg.what.
            fragment.progressBar.setProgress(fragment.progress);
        } else {
            fragment.loadingLayout.setVisibility(View.GONE);
            fragment.progressTimer.cancel();
        }
        super.handleMessage(msg);
    }
}
