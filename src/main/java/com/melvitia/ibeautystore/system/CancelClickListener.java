package com.melvitia.ibeautystore.system;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ChangebusineTimeFragment fragment;

    CancelClickListener(ChangebusineTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
        fragment.popupShown = false;
    }
}
