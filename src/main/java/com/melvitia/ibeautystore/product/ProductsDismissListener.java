/*
 * Resets the intro web view when the dialog closes: it clears the history and hides the view until
 * onPageFinished shows it again.
 */
package com.melvitia.ibeautystore.product;

import android.content.DialogInterface;
import android.view.View;

class ProductsDismissListener implements DialogInterface.OnDismissListener {
    final ProductsFragment fragment;

    ProductsDismissListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.introWebView.clearHistory();
        fragment.introWebView.setVisibility(View.GONE);
    }
}
