/*
 * Dismisses the dialog on click, then calls the confirm callback's onConfirm if one was given.
 * With a null callback it only closes the dialog.
 */
package com.melvitia.ibeautystore.utils;

import android.app.Dialog;
import android.view.View;

final class DialogPositiveListener implements View.OnClickListener {

    final Dialog dialog;
    final DialogUtil.ConfirmDialogCallback callback;

    DialogPositiveListener(Dialog dialog, DialogUtil.ConfirmDialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (this.callback != null) this.callback.onConfirm();
    }

}
