/*
 * Runnable that raises WebFragment.progress by one and sends the new value as a message's what to
 * the given handler, e.g. progress 41 is sent as 42.
 */
package com.melvitia.ibeautystore.view;

import android.os.Handler;
import android.os.Message;

class WebProgressRunnable implements Runnable {
final WebFragment fragment;
final Handler handler;

WebProgressRunnable(final WebFragment fragment, final Handler handler) {
    this.fragment = fragment;
    this.handler = handler;
}

@Override
public void run() {
    fragment.progress++;
    Message message = new Message();
    message.what = fragment.progress;
    handler.sendMessage(message);
}
}
