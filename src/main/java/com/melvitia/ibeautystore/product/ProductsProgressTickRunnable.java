package com.melvitia.ibeautystore.product;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the handler's thread via post. It increments progress and sends the new value as
 * msg.what.
 */
class ProductsProgressTickRunnable implements Runnable {
    final ProductsFragment fragment;
    final Handler handler;

    ProductsProgressTickRunnable(ProductsFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        fragment.progress++;
        Message msg = new Message();
        msg.what = fragment.progress;
        handler.sendMessage(msg);

    }
}
