package com.melvitia.ibeautystore.saloners.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns false, so touches are never consumed and the ScrollView still scrolls normally.
 */
class ScrollTouchListener implements View.OnTouchListener {
	final LazyScrollView scrollView;
	
	ScrollTouchListener(LazyScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// check the scroll position once the fling has had time to settle
			if (scrollView.contentView != null && scrollView.scrollListener != null) {
				// Needs the handler created by initContentView, and only posts when a content view
				// and a listener exist.
				scrollView.handler.sendMessageDelayed(scrollView.handler.obtainMessage(1), 200);
			}
			break;
		}
		return false;
	}
	
}
