// Stand-in for jfeinstein10's SlidingMenu (com.slidingmenu.lib.SlidingMenu): a left menu behind the content, shown by shifting the content.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindWidth;
    private int shadowWidth;
    private Drawable shadow;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        above = new FrameLayout(context);
        addView(behind);
        addView(above);
    }

    /** Only the left menu (mode 0) is modelled. */
    public void setMode(int mode) {
    }

    /** The menu opens and closes only by toggle(), or closes by a tap on the content while open, as with TOUCHMODE_NONE (2). */
    public void setTouchModeAbove(int mode) {
    }

    /** The menu is shown at once, never half open, so there is nothing to fade. */
    public void setFadeDegree(float degree) {
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        requestLayout();
    }

    /** Moves the activity's content view into this menu and puts the menu in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored: the content child is always moved, as the library does for
        // SLIDING_CONTENT. The library's SLIDING_WINDOW instead wraps the whole window decor,
        // title area included.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        above.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        View menu = LayoutInflater.from(getContext()).inflate(layoutId, behind, false);
        behind.removeAllViews();
        behind.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        menuShowing = !menuShowing;
        behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        behind.measure(MeasureSpec.makeMeasureSpec(behindWidth, MeasureSpec.EXACTLY), h);
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = menuShowing ? behindWidth : 0;
        behind.layout(0, 0, behindWidth, b - t);
        above.layout(offset, 0, offset + r - l, b - t);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadow != null) {
            shadow.setBounds(above.getLeft() - shadowWidth, 0, above.getLeft(), getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return menuShowing && ev.getX() >= above.getLeft();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!menuShowing || ev.getX() < above.getLeft()) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            toggle();
        }
        return true;
    }
}
