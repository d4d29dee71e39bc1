package com.melvitia.ibeautystore.saloners;

import android.widget.TextView;

import com.melvitia.ibeautystore.utils.slider.Tricks.ViewPagerEx;

class SalonerGalleryPageListener implements ViewPagerEx.OnPageChangeListener {

    final SalonerAlbumGalleryFragment fragment;

    final TextView indexView;

    final TextView descriptionView;

    SalonerGalleryPageListener(SalonerAlbumGalleryFragment fragment, TextView pageNumber, TextView description){
        this.fragment = fragment;
        this.indexView = pageNumber;
        this.descriptionView = description;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // Shows the index modulo the model count, plus one: with 5 models, index 2 shows "3", and
        // that model's description. models must be non-empty, or the modulo throws.
        indexView.setText(((index%fragment.models.size() + 1) + ""));
        descriptionView.setText(fragment.models.get(index%fragment.models.size()).describe);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
