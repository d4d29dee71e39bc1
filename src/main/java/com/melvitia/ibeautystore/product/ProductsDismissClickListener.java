/*
 * Closes the products fragment's intro dialog when its close control is clicked.
 */
package com.melvitia.ibeautystore.product;

import android.view.View;

class ProductsDismissClickListener implements View.OnClickListener {
    final ProductsFragment fragment;

    ProductsDismissClickListener(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.introDialog.dismiss();
    }
}
