package com.melvitia.ibeautystore.system;

import com.melvitia.ibeautystore.view.PickerView;

class PickerChangeListener implements PickerView.OnSelectListener {
    final CompleteInfoFragment fragment;

    PickerChangeListener(CompleteInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(String text) {
        // Only records the choice. The input is updated when the picker is confirmed.
        fragment.selectedYear = text;
    }
}
