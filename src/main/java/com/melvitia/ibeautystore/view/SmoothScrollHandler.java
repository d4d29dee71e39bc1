/*
 * Handler that eases a CustomScrollView's content back to scroll position zero: while resetPending
 * is set and savedScrollY is non-zero, each message moves savedScrollY by resetStep, scrolls the
 * content there and reschedules itself 5 ms later.
 */
package com.melvitia.ibeautystore.view;

import android.os.Handler;
import android.os.Message;

class SmoothScrollHandler extends Handler {
final CustomScrollView scrollView;

SmoothScrollHandler(final CustomScrollView scrollView) {
    this.scrollView = scrollView;
}

@Override
public void handleMessage(final Message msg) {
    if (scrollView.savedScrollY != 0 && scrollView.resetPending) {
        scrollView.savedScrollY -= scrollView.resetStep;
        // Clamps overshoot: with offset 20 and step 30 the result -10 has crossed zero, so it
        // becomes 0 and the next message stops the loop.
        if (scrollView.resetStep < 0 && scrollView.savedScrollY > 0 ||
                scrollView.resetStep > 0 && scrollView.savedScrollY < 0) {
            scrollView.savedScrollY = 0;
        }
        scrollView.contentView.scrollTo(0, scrollView.savedScrollY);
        sendEmptyMessageDelayed(0, 5);
    }
}
}
