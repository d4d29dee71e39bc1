/*
 * Handles a click on one list row: dismisses the dialog first, then passes the position fixed at
 * construction to onItemSelected, skipping that call when the callback is null.
 */
package com.melvitia.ibeautystore.utils;

import android.app.Dialog;
import android.view.View;

final class DialogItemClickListener implements View.OnClickListener {

    final Dialog dialog;
    final DialogUtil.ListDialogCallback callback;
    final int position;

    DialogItemClickListener(Dialog dialog, DialogUtil.ListDialogCallback callback, int position) {
        this.dialog = dialog;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (this.callback != null) this.callback.onItemSelected(position);
    }
}
