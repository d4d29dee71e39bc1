/*
 * Slider click listener tied to one ImageGalleryFragment, given at construction; attaching it to
 * the gallery's slider views makes a tap on a displayed image dismiss that gallery.
 */
package com.melvitia.ibeautystore.view;

import com.melvitia.ibeautystore.utils.slider.SliderTypes.BaseSliderView;

class GallerySliderClickListener implements BaseSliderView.OnSliderClickListener {
final ImageGalleryFragment fragment;

GallerySliderClickListener(final ImageGalleryFragment fragment) {
    this.fragment = fragment;
}

@Override
public void onSliderClick(final BaseSliderView slider) {
    // Whichever slider invoked onSliderClick, the gallery fragment closes.
    fragment.closeFragment();
}
}
