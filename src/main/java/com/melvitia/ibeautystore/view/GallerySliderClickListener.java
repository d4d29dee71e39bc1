package com.melvitia.ibeautystore.view;

import com.melvitia.ibeautystore.utils.slider.SliderTypes.BaseSliderView;

class GallerySliderClickListener implements BaseSliderView.b {
final ImageGalleryFragment fragment;

GallerySliderClickListener(final ImageGalleryFragment fragment) {
    this.fragment = fragment;
}

@Override
public void a(final BaseSliderView slider) {
    // Whichever slider invoked a, the gallery fragment closes.
    fragment.closeFragment();
}
}
