/*
 * Opens a list dialog of category names when clicked and passes a CategoryPickerCallback that
 * writes the pick back into the same fragment.
 */
package com.melvitia.ibeautystore.product;

import android.view.View;

import com.melvitia.ibeautystore.model.ProductModel;
import com.melvitia.ibeautystore.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

class CategoryPickerClickListener implements View.OnClickListener {
    final ModiProductFragment fragment;

    CategoryPickerClickListener(ModiProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Names are added in the same order as fragment.categories, so the index the dialog
        // reports can be used directly on that list.
        List<String> categoryNames = new ArrayList<String>();
        for (ProductModel.ProductCategory category : fragment.categories) {
            categoryNames.add(category.name);
        }
        DialogUtil.showListDialog(fragment.activity, "分类列表", categoryNames, new CategoryPickerCallback(this));
    }
}
