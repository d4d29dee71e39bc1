/*
 * TimerTask that, on each tick, posts the given runnable to the handler, so that work runs on the
 * handler's thread rather than on the timer thread.
 */
package com.melvitia.ibeautystore.view;

import android.os.Handler;

import java.util.TimerTask;

class WebProgressTimerTask extends TimerTask {
final WebFragment fragment;
final Handler handler;
final Runnable runnable;

WebProgressTimerTask(final WebFragment fragment, final Handler handler, final Runnable runnable) {
    this.fragment = fragment;
    this.handler = handler;
    this.runnable = runnable;
}


@Override
public void run() {
    handler.post(runnable);
}
}
