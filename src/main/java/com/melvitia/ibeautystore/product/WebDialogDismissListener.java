/*
 * Resets the fragment's web view when its dialog closes. The page history is cleared and the view
 * is hidden, so the next page opens fresh.
 */
package com.melvitia.ibeautystore.product;

import android.content.DialogInterface;
import android.view.View;

class WebDialogDismissListener implements DialogInterface.OnDismissListener{

    final SalonerProductsFragment fragment;

    WebDialogDismissListener(SalonerProductsFragment frag) {
        fragment = frag;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.introWebView.clearHistory();
        fragment.introWebView.setVisibility(View.GONE);
    }
}
