package com.melvitia.ibeautystore.system;

import com.melvitia.ibeautystore.view.PickerView;

class HourSelectListener implements PickerView.OnSelectListener {
    final ChangebusineTimeFragment fragment;

    HourSelectListener(ChangebusineTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(String text){
        // Stores the picked hour text. ConfirmTimeClickListener parses it as an int.
        fragment.selectedHour = text;
    }
}
