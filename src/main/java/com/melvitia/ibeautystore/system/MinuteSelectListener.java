package com.melvitia.ibeautystore.system;

import com.melvitia.ibeautystore.view.PickerView;

class MinuteSelectListener implements PickerView.OnSelectListener {
    final ChangebusineTimeFragment fragment;

    MinuteSelectListener(ChangebusineTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(String text) {
        // Stores the picked minute text for the fragment's saveTime.
        fragment.selectedMinute = text;
    }
}
