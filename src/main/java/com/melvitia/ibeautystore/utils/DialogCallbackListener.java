/*
 * Dismisses the dialog on click and then, if a list-dialog callback was supplied, calls its
 * onCancel. With a null callback it only closes the dialog.
 */
package com.melvitia.ibeautystore.utils;

import android.app.Dialog;
import android.view.View;

final class DialogCallbackListener implements View.OnClickListener {

    final Dialog dialog;
    final DialogUtil.ListDialogCallback callback;

    DialogCallbackListener(Dialog dialog, DialogUtil.ListDialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (this.callback != null) this.callback.onCancel();
    }

}
