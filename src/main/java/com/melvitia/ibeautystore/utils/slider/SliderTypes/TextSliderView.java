/*
 * Each getView call builds a new full-size ImageView, and bindImage applies its scale type, click
 * handler and picture loading.
 */
package com.melvitia.ibeautystore.utils.slider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Slide showing only its picture, filling the page.
 */
public class TextSliderView extends BaseSliderView {
    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindImage(view);
        return view;
    }
}
