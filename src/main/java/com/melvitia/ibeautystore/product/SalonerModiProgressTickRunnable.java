package com.melvitia.ibeautystore.product;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the handler's thread via post. Each run increments progress and sends the new value as
 * msg.what.
 */
class SalonerModiProgressTickRunnable implements Runnable {
    final SalonerModiProductsFragment fragment;
    final Handler handler;

    SalonerModiProgressTickRunnable(SalonerModiProductsFragment fragment, Handler handler) {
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
