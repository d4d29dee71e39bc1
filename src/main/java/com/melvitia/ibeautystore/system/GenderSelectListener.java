package com.melvitia.ibeautystore.system;

import com.melvitia.ibeautystore.utils.DialogUtil;

class GenderSelectListener implements DialogUtil.ListDialogCallback {
    final CompleteInfoFragment fragment;

    GenderSelectListener(CompleteInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        // Position 0 sets 男, and any other position sets 女.
        if (position == 0) {
            fragment.sexInput.setText("男");
        } else {
            fragment.sexInput.setText("女");
        }
    }

    /**
     * Cancelling leaves the input unchanged.
     */
    @Override
    public void onCancel() {

    }
}
