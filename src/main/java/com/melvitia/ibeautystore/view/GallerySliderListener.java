package com.melvitia.ibeautystore.view;

import com.melvitia.ibeautystore.utils.slider.SliderTypes.BaseSliderView;

class GallerySliderListener implements BaseSliderView.b {
final ImageGalleryFragment fragment;

GallerySliderListener(final ImageGalleryFragment fragment) {
    this.fragment = fragment;
}

@Override
public void a(final BaseSliderView slider) {
    // Whichever slider invoked a, the gallery fragment closes.
    fragment.closeFragment();
}
}
