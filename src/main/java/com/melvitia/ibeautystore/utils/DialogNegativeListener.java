/*
 * Dismisses the dialog on click, then calls the confirm callback's onCancel if one was given. With
 * a null callback it only closes the dialog.
 */
package com.melvitia.ibeautystore.utils;

import android.app.Dialog;
import android.view.View;

final class DialogNegativeListener implements View.OnClickListener {

    final Dialog dialog;
    final DialogUtil.ConfirmDialogCallback callback;

    DialogNegativeListener(Dialog dialog, DialogUtil.ConfirmDialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (this.callback != null) this.callback.onCancel();
    }

}
