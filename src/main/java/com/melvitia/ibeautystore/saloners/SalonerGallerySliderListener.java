/*
 * A click on any slide closes the gallery fragment. The clicked slide is ignored, so every slide
 * acts the same.
 */
package com.melvitia.ibeautystore.saloners;

import com.melvitia.ibeautystore.utils.slider.SliderTypes.BaseSliderView;

class SalonerGallerySliderListener implements BaseSliderView.OnSliderClickListener {

    final SalonerAlbumGalleryFragment fragment;

    SalonerGallerySliderListener(SalonerAlbumGalleryFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onSliderClick(BaseSliderView view) {
        fragment.closeFragment();
    }
}
