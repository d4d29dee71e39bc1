/*
 * Closes the saloner products fragment's intro dialog; this is the dialog's close control, since
 * back and outside touches are turned off.
 */
package com.melvitia.ibeautystore.product;

import android.view.View;

class SalonerDismissClickListener implements View.OnClickListener {
    final SalonerProductsFragment fragment;

    SalonerDismissClickListener(SalonerProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.introDialog.dismiss();
    }
}
