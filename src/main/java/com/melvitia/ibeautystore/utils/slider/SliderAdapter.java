/*
 * Pager adapter over an ordered list of slides. addSlider links each slide back to this adapter so
 * that a failed load can call removeSlider. Each change in the list goes through
 * notifyDataSetChanged, which also redraws the owning SliderLayout's dots. Each page is the
 * slide's view, added to and removed from the pager's container.
 */
package com.melvitia.ibeautystore.utils.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melvitia.ibeautystore.utils.slider.SliderTypes.BaseSliderView;

import java.util.ArrayList;

/**
 * Pages of a SliderLayout, one per slider, in the order they were added.
 */
public class SliderAdapter extends PagerAdapter {
    private final ArrayList<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
    /**
     * Set by SliderLayout.setSliderAdapter; while null, list changes redraw no dots.
     */
    SliderLayout sliderLayout;

    public SliderAdapter(Context context) {
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        // The slide is linked before it is stored, so it can take itself out later through
        // removeSlider.
        slider.setAdapter(this);
        sliders.add(slider);
        notifyDataSetChanged();
    }

    public void removeSlider(BaseSliderView slider) {
        // Removing a slide that is not in the list, such as a second removal, triggers no refresh.
        if (sliders.remove(slider)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (sliderLayout != null) {
            sliderLayout.updateIndicator();
        }
    }

    @Override
    public int getCount() {
        return sliders.size();
    }

    /**
     * Every page is rebuilt after a change, so a removed slider does not stay on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call asks the slide for its view; TextSliderView builds a new ImageView every time.
        View view = sliders.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the test here.
        return view == object;
    }
}
