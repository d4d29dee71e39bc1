package com.melvitia.ibeautystore.system;

import android.view.View;

class PickerConfirmClickListener implements View.OnClickListener {
    final CompleteInfoFragment fragment;

    PickerConfirmClickListener(CompleteInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Copies the last value recorded by PickerChangeListener.
        fragment.workYearsInput.setText(fragment.selectedYear);
        fragment.yearPopup.dismiss();
    }
}
