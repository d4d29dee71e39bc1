/*
 * Watches the entered price and fills the fragment's sell price field with that price scaled by
 * the user's basic discount.
 */
package com.melvitia.ibeautystore.product;

import android.text.Editable;
import android.text.TextWatcher;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.libary.util.PriceUtil;

class DiscountTextWatcher implements TextWatcher {
    private CharSequence s;
    final ModiProductFragment fragment;

    DiscountTextWatcher(ModiProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the latest text here, because afterTextChanged reads this stored value rather than
        // its own Editable argument.
        this.s = s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // sell price = entered price * (basic discount / 10), integer part only
        if (this.s != null && AppUtil.isNotEmpty(this.s.toString())) {
            String sellPrice = PriceUtil.multiply(this.s.toString(),
                    PriceUtil.divide(MelvitiaApp.getInstance().getUser().basic_discount, "10"));
            // Only the text before the first "." is shown, so a product of "160.00" puts "160" in
            // the field; an empty field leaves the sell price unchanged.
            fragment.sellPriceEdit.setText(sellPrice.substring(0, sellPrice.indexOf(".")));
        }
    }
}
