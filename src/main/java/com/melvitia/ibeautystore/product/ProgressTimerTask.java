/*
 * Bridges the fragment's Timer to its handler. Each timer tick only posts the given runnable, so
 * that runnable runs on the handler's thread and not the timer's.
 */
package com.melvitia.ibeautystore.product;

import android.os.Handler;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final SalonerProductsFragment fragment;
    final Handler handler;
    final Runnable task;

    ProgressTimerTask(SalonerProductsFragment frag, Handler handler, Runnable task) {
        fragment = frag;
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {
        handler.post(task);
    }
}
