/*
 * On click, checks the fragment's mobile input and either sends the number to the presenter for
 * barber binding or shows a toast.
 */
package com.melvitia.ibeautystore.saloners;

import android.view.View;

class AddSalonerSubmitListener implements View.OnClickListener {
  final AddSalonerFragment fragment;

  AddSalonerSubmitListener(AddSalonerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (fragment.mobileEdit.validate()) {
      // The button stays unclickable while the request is out, which blocks repeat submits.
      fragment.submitButton.setClickable(false);
      fragment.presenter.bindBarber(fragment, fragment.mobileEdit.getText().toString());
    } else {
      fragment.showToast("请输入正确的手机号");
    }
  }
}
