package com.melvitia.ibeautystore.product;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts, so progress and views change on the handler's thread.
 */
class ProductsProgressTimerTask extends TimerTask {
    final ProductsFragment fragment;
    final Handler handler;
    final Runnable runnable;

    ProductsProgressTimerTask(ProductsFragment fragment, Handler handler, Runnable runnable) {
        this.fragment = fragment;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        handler.post(runnable);
    }
}
