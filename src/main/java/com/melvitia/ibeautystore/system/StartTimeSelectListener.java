package com.melvitia.ibeautystore.system;

import com.melvitia.ibeautystore.view.PickerView;

class StartTimeSelectListener implements PickerView.OnSelectListener {
    final ChangebusineTimeFragment fragment;

    StartTimeSelectListener(ChangebusineTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(String text){
        // Stores the picked hour text. ConfirmTimeClickListener parses it as an int.
        fragment.selectedHour = text;
    }
}
