package com.melvitia.ibeautystore.product;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts the runnable, so progress and the views change on the
 * handler's thread.
 */
class SalonerModiProgressTimerTask extends TimerTask {
    final SalonerModiProductsFragment fragment;
    final Handler handler;
    final Runnable runnable;

    SalonerModiProgressTimerTask(SalonerModiProductsFragment fragment, Handler handler, Runnable runnable) {
        this.fragment = fragment;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        handler.post(runnable);
    }
}
