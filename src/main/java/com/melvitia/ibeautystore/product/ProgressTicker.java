/*
 * Moves the fragment's progress on by one tick for each run. It sends the new count to the
 * handler, where ProgressHandler reads it.
 */
package com.melvitia.ibeautystore.product;

import android.os.Handler;
import android.os.Message;

class ProgressTicker implements Runnable {

    final SalonerProductsFragment fragment;

    final Handler handler;

    ProgressTicker(SalonerProductsFragment frag, Handler handler) {
        fragment = frag;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The count is raised before the message is built, so the first run sends 1.
        fragment.progress++;
        Message message = new Message();
        message.what = fragment.progress;
        handler.sendMessage(message);
    }
}
