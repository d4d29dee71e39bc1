/*
 * Resets the intro web view whenever the dialog closes, clearing its history and hiding it until
 * the next page finishes loading.
 */
package com.melvitia.ibeautystore.product;

import android.content.DialogInterface;
import android.view.View;

class SalonerModiDismissListener implements DialogInterface.OnDismissListener {
    final SalonerModiProductsFragment fragment;

    SalonerModiDismissListener(SalonerModiProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.introWebView.clearHistory();
        fragment.introWebView.setVisibility(View.GONE);
    }
}
