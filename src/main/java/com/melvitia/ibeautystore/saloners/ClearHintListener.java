/*
 * Clears the hint on the fragment's name input each time the bound view is clicked.
 */
package com.melvitia.ibeautystore.saloners;

import android.view.View;

class ClearHintListener implements View.OnClickListener {
  final ChangeSalonNameFragment fragment;

  ClearHintListener(ChangeSalonNameFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.nameEdit.setHint("");
  }
}
