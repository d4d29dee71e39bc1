/*
 * Runs the fragment's progress messages: each message's what is the tick count that ProgressTicker
 * sends.
 */
package com.melvitia.ibeautystore.product;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressHandler extends Handler {

    final SalonerProductsFragment fragment;

    ProgressHandler(SalonerProductsFragment frag) {
        fragment = frag;
    }

    @Override
    public void handleMessage(Message msg) {
        // Up to 100 ticks the bar shows fragment.progress. Past 100 the loading layout is hidden
        // and the timer stops, even if the page has not finished.
        if (msg.what <= 100) {
            fragment.progressBar.setProgress(fragment.progress);
        } else {
            fragment.webLoadingLayout.setVisibility(View.GONE);
            fragment.progressTimer.cancel();
        }
        super.handleMessage(msg);
    }
}
