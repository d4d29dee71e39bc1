/*
 * A ScrollView that, when its own scroll sits at the top or bottom, moves its first child's
 * content on a drag instead, at 0.4 of the finger distance and only while that offset is within
 * ±200 px. On finger-up with the offset away from zero it records the offset and a tenth of it as
 * a step and hands off to SmoothScrollHandler. canDraw turns the effect off; canDrawTop and
 * canDrawBottom block one direction.
 */
package com.melvitia.ibeautystore.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	/**
	 * Set in onFinishInflate to the first child; it stays null when the view is built in code,
	 * which turns the drag effect off.
	 */
	View contentView;

	// 上次触摸的Y坐标
	private float lastTouchY;

	// 当前屏幕是否可以绘制
	private boolean canDraw = true;

	// 上滑动到顶点时，是否可以继续下拉
	private boolean canDrawTop = true;

	// 滑动到底部时，是否可以继续上滑
	private boolean canDrawBottom = true;

	public void setCanDraw(boolean canDraw) {
		this.canDraw = canDraw;
	}

	public void setCanDrawTop(boolean canDrawTop) {
		this.canDrawTop = canDrawTop;
	}

	public void setCanDrawBottom(boolean canDrawBottom) {
		this.canDrawBottom = canDrawBottom;
	}

	/**
	 * 滑动的阀值，滑动超过此值后就不再滑动
	 */
	private static final int SCROLL_THRESHOLD = 200;

	/**
	 * E.g. a 50 px finger move shifts the child by 20 px.
	 */
	private static final float DRAG_FACTOR = 0.4f;

	/**
	 * 在手指抬起时记录子控件的scrollY
	 */
	int savedScrollY = 0;
	/**
	 * 是否准确地回滚到原来的位置上
	 */
	boolean resetPending = false;
	/**
	 * 每一步回滚的距离
	 */
	int resetStep = 0;

	private Handler resetHandler = new SmoothScrollHandler(this);

	public CustomScrollView(Context context) {
		super(context);
		canDrawTop = true;
		canDrawBottom = true;
		canDraw = true;
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		canDrawTop = true;
		canDrawBottom = true;
		canDraw = true;
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		canDrawTop = true;
		canDrawBottom = true;
		canDraw = true;
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Returning 0 stops the view from scrolling to bring a focused child's rectangle on
		// screen.
		return 0;
	}

	/**
	 * 这个方法是当从XML文件把一个视图的所有子控件都加载完毕后调用
	 */
	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Intercept sees ACTION_DOWN even when a child then takes it, so the start point is
			// recorded here.
			lastTouchY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView != null && canDraw) {
			handleTouch(ev);
		}
		return super.onTouchEvent(ev);
	}

	private void handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if (contentView.getScrollY() != 0) {
				resetPending = true;
				startReset();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 移动一次的距离
			float curTouchY = ev.getY();
			// Positive when the finger moves up, e.g. last 300 and current 280 give 20, and
			// scrollBy(0, 8) moves the content up.
			int dy = (int) (lastTouchY - curTouchY);
			// Returning before lastTouchY is updated lets the blocked distance add up into the
			// next move.
			if (! canDrawTop &&   dy< 0) {
				return;
			} else if (!canDrawBottom && dy >= 0) {
				return;
			}
			lastTouchY = curTouchY;
			if (this.isAtEdge()) {
				int scrollY = contentView.getScrollY();
				// Bounds are strict and checked before the move, so the offset can pass them: at
				// 196 a dy of 20 adds 8, leaving 204.
				if (scrollY < SCROLL_THRESHOLD && scrollY > -SCROLL_THRESHOLD) {
					contentView.scrollBy(0, (int) (DRAG_FACTOR * dy));
					resetPending = false;
				}
			}
			break;
		default:
			break;
		}
	}

	private boolean isAtEdge() {
		boolean result = false;
		final int height = contentView.getMeasuredHeight();
		final int scrollViewHeight = getHeight();
		int scrollY = getScrollY();
		// When the content is shorter than the view the difference is negative, and only scrollY 0
		// counts as an edge.
		if (scrollY == 0) {
			result = true;
		} else if (scrollY == (height - scrollViewHeight)) {
			result = true;
		}
		return result;
	}

	/**
	 * 开始回滚
	 */
	private void startReset() {
		savedScrollY = contentView.getScrollY();
		// Integer division: offsets from -9 to 9 give step 0, and 85 gives 8.
		resetStep = savedScrollY / 10;

		resetHandler.sendEmptyMessage(0);
	}
}
