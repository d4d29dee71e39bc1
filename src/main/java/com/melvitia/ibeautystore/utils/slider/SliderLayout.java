/*
 * Picture carousel built in code: a pager fills the layout and a row of dots sits above it.
 * setSliderAdapter links adapter and layout both ways, so list changes and page selections both
 * redraw the dots. The layout is also the Runnable for the auto-advance. Its Handler runs it only
 * while duration is positive and reposts it after each step. Touch-down pauses it, release resumes
 * it, attaching starts it and detaching stops it.
 */
package com.melvitia.ibeautystore.utils.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvitia.ibeautystore.utils.slider.Tricks.ViewPagerEx;

/**
 * Picture carousel: a pager of slides with a row of dots for the current one. After setDuration
 * it moves on by itself, except while touched.
 */
public class SliderLayout extends RelativeLayout implements ViewPagerEx.OnPageChangeListener, Runnable {
    private final ViewPagerEx pager;
    private final LinearLayout indicator;
    /**
     * Each post of this Runnable is preceded by a removal or made from inside run, so at most one
     * step is ever waiting.
     */
    private final Handler cycleHandler = new Handler();
    private SliderAdapter adapter;
    /**
     * Zero until setDuration is called; zero or less keeps the cycle off.
     */
    private long duration;

    public enum PresetIndicators {
        Center_Bottom
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        // The dots stay hidden until setPresetIndicator gives them a position and shows them.
        indicator.setVisibility(GONE);
        addView(indicator);
        // The layout listens to its own pager so it can move the highlighted dot.
        pager.addOnPageChangeListener(this);
    }

    public void setSliderAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        // The back-link lets the adapter call updateIndicator when slides are added or removed.
        adapter.sliderLayout = this;
        pager.setAdapter(adapter);
        updateIndicator();
    }

    public void setPresetIndicator(PresetIndicators preset) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        // dp converts 10 to pixels, for example 20 on a density-2 screen.
        params.bottomMargin = dp(10);
        indicator.setLayoutParams(params);
        indicator.setVisibility(VISIBLE);
    }

    /**
     * Time in milliseconds each slide stays before the next one; turns the auto-cycle on.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        restartCycle();
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    private void restartCycle() {
        // Clearing first stops repeated calls from queueing two steps, which would advance twice
        // per duration.
        cycleHandler.removeCallbacks(this);
        if (duration > 0) {
            cycleHandler.postDelayed(this, duration);
        }
    }

    @Override
    public void run() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            // Wraps round: with 3 slides, page 2 moves to (2+1)%3 = 0, with animation.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
        }
        // Reposted even with 0 or 1 slide, so slides added later start cycling without another
        // call.
        cycleHandler.postDelayed(this, duration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A finger down cancels the pending step so the page does not move under the user; on up
        // or cancel a full new duration starts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cycleHandler.removeCallbacks(this);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            restartCycle();
        }
        // The event still goes on to the pager, so the user's swipe keeps working.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the Handler would keep stepping a view that is no longer shown.
        cycleHandler.removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    /**
     * One dot per slide; the current slide's dot is white, the others half transparent.
     */
    void updateIndicator() {
        int count = adapter == null ? 0 : adapter.getCount();
        // Trims or adds dot views to match the slide count; going from 5 slides to 3 removes the
        // last two dots.
        while (indicator.getChildCount() > count) {
            indicator.removeViewAt(indicator.getChildCount() - 1);
        }
        while (indicator.getChildCount() < count) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(new View(getContext()), params);
        }
        // All dots are recoloured on each call; with 3 slides and page 1 current, dot 1 is white
        // and dots 0 and 2 are 0x80FFFFFF.
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == pager.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
            indicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(int value) {
        // The cast truncates: 7 at density 1.5 is 10.5 and gives 10.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a settled selection redraws the dots; scroll offsets and state changes are ignored.
        updateIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
