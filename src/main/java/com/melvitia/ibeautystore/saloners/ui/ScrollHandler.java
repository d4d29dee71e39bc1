package com.melvitia.ibeautystore.saloners.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handles message 1, which ScrollTouchListener posts after a finger lift. It compares the
 * content's measured height with scrollY plus the viewport height, then calls onReachBottom,
 * onReachTop or onScrolling. Bottom is checked before top.
 */
class ScrollHandler extends Handler {

	final LazyScrollView scrollView;

	ScrollHandler(final LazyScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// Example: content 2000, viewport 800 and scrollY 1200 give 2000 <= 2000, so this
			// counts as the bottom.
			if (scrollView.contentView.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
				// 滚动到底部
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onReachBottom();
				}
			} else if (scrollView.getScrollY() == 0) {
				// 滚动到顶部
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onReachTop();
				}
			} else {
				// 仍在滚动
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onScrolling();
				}
			}
			break;
		}
	}
}
