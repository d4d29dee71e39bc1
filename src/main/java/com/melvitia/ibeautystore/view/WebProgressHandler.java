/*
 * Handler for WebFragment's progress loop: a message whose what is at most 100 copies
 * fragment.progress into progressBar, and a value past 100 hides progressLayout and cancels
 * progressTimer.
 */
package com.melvitia.ibeautystore.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WebProgressHandler extends Handler {
final WebFragment fragment;

WebProgressHandler(final WebFragment fragment) {
    this.fragment = fragment;
}

@Override
public void handleMessage(Message message) {
    if (message.what <= 100) {
        fragment.progressBar.setProgress(fragment.progress);// 设置进度值
    } else {

        fragment.progressLayout.setVisibility(View.GONE);
        fragment.progressTimer.cancel();// 取消定时器
    }
    super.handleMessage(message);
}
}
