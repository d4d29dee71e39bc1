package com.melvitia.ibeautystore.saloners.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Reports whether the user has reached the bottom or top of the content, or is still scrolling.
 * initContentView takes the first child and installs ScrollTouchListener and a ScrollHandler.
 * After that, each finger lift posts message 1 with a 200 ms delay, and ScrollHandler checks the
 * position and calls the ScrollListener.
 */
public class LazyScrollView extends ScrollView {

	private static final String TAG = LazyScrollView.class.getSimpleName();
	ScrollListener scrollListener;
	View contentView;
	Handler handler;
	View.OnTouchListener touchListener = new ScrollTouchListener(this);

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}
	
	private void setupScrollHandler() {
		setOnTouchListener(touchListener);
		handler = new ScrollHandler(this);
	}
	
	/**
	 * Call after the child is attached. With no child, neither the touch listener nor the handler
	 * is installed.
	 */
	public void initContentView() {
		contentView = getChildAt(0);
		if (contentView != null) {
			setupScrollHandler();
		}
	}

	public void setOnScrollListener(LazyScrollView.ScrollListener state) {
		scrollListener = state;
	}

	public interface ScrollListener {
		public void onReachBottom();

		public void onReachTop();
		
		public void onScrolling();
	}

}
