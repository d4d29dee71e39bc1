/*
 * Sends the text typed into the given view as a barber-binding request through the shared
 * SupplierApi task when the bound view is clicked.
 */
package com.melvitia.ibeautystore.saloners;

import android.view.View;
import android.widget.TextView;

import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.SupplierApi;

class AddSalonerConfirmListener implements View.OnClickListener {
  final AddSalonerConfirmFragment fragment;
  final TextView inputView;

  AddSalonerConfirmListener(AddSalonerConfirmFragment fragment, TextView inputView) {
    this.fragment = fragment;
    this.inputView = inputView;
  }

  @Override
  public void onClick(View v) {
    SupplierApi api = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
    // The fragment is passed to the API as the receiver of the reply.
    api.bindBarber(fragment, inputView.getText().toString());
  }
}
