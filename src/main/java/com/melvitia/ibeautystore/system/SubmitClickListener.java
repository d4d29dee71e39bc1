package com.melvitia.ibeautystore.system;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final SubmitAtteFragment fragment;

    SubmitClickListener(SubmitAtteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showToast("submit");
    }
}
