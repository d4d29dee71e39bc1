/*
 * Checks the product form when clicked, builds a save request from the fragment's fields and sends
 * it through the shared SupplierApi.
 */
package com.melvitia.ibeautystore.product;

import android.view.View;

import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.ModiProRequestModel;
import com.melvitia.ibeautystore.utils.AppUtil;

class ProductSubmitClickListener implements View.OnClickListener {
    final ModiProductFragment fragment;

    ProductSubmitClickListener(ModiProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // All four text fields must be non-empty and a category must be chosen; if any of them
        // fails, only a toast is shown and nothing is sent.
        if (fragment.nameEdit.getText() != null && AppUtil.isNotEmpty(fragment.nameEdit.getText().toString())
                && fragment.originalPriceEdit.getText() != null && AppUtil.isNotEmpty(fragment.originalPriceEdit.getText().toString())
                && fragment.sellPriceEdit.getText() != null && AppUtil.isNotEmpty(fragment.sellPriceEdit.getText().toString())
                && fragment.contentEdit.getText() != null && AppUtil.isNotEmpty(fragment.contentEdit.getText().toString())
                && fragment.category != null) {

            ModiProRequestModel product = new ModiProRequestModel();

            // The product id is copied only when type is "2" and a product is loaded; otherwise
            // the request goes out without an id.
            if (fragment.type.equals("2") && fragment.product != null) {
                product.id = fragment.product.id;
            }

            product.product_name = fragment.nameEdit.getText().toString();
            product.product_desc = fragment.contentEdit.getText().toString();

            // prices are sent in cents
            int sell_price = Integer.parseInt(fragment.sellPriceEdit.getText().toString());
            // parseInt accepts only whole numbers, so the field must hold something like "45",
            // which is sent as "4500".
            product.sell_price = sell_price * 100 + "";

            int original_price = Integer.parseInt(fragment.originalPriceEdit.getText().toString());
            product.original_price = original_price * 100 + "";

            product.category_id = fragment.category.id;

            fragment.showProgress("正在提交项目信息...");
            SupplierApi productApi = EventHub.getInstance().get(EventHub.TASK_ID_BASIC);
            // The fragment is passed along with its type, and the request model carries the form
            // values; progress stays visible until the fragment is answered.
            productApi.saveProduct(fragment, fragment.type, product);
        } else {
            fragment.showToast("请填写完整的项目信息");
        }
    }
}
