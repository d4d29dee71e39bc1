/*
 * Wraps ViewPager so that several listeners can follow page changes. The constructor installs one
 * internal dispatcher as the pager's single listener. The dispatcher forwards each event to every
 * added listener in the order they were added.
 */
package com.melvitia.ibeautystore.utils.slider.Tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * ViewPager that passes its page changes on to any number of listeners.
 */
public class ViewPagerEx extends ViewPager {
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();

    /**
     * The three callbacks match ViewPager's own, so SliderLayout can implement this interface
     * directly.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPagerEx(Context context) {
        super(context);
        // This uses the single-listener setter, so another setOnPageChangeListener call would
        // replace the dispatcher and the added listeners would hear nothing.
        setOnPageChangeListener(new PageChangeDispatcher());
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // There is no duplicate check, so a listener added twice hears each event twice.
        listeners.add(listener);
    }

    private class PageChangeDispatcher implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            for (OnPageChangeListener listener : listeners) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (OnPageChangeListener listener : listeners) {
                listener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            for (OnPageChangeListener listener : listeners) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }
}
