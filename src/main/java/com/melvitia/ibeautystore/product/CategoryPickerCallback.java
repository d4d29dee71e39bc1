/*
 * Applies a pick from the category list dialog to the product edit fragment, storing the chosen
 * category and showing its name; the index matches the order of fragment.categories, and
 * cancelling keeps the earlier choice.
 */
package com.melvitia.ibeautystore.product;

import com.melvitia.ibeautystore.utils.DialogUtil;

class CategoryPickerCallback implements DialogUtil.ListDialogCallback {
    final CategoryPickerClickListener parent;

    CategoryPickerCallback(CategoryPickerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemSelected(int index) {
        parent.fragment.category = parent.fragment.categories.get(index);
        parent.fragment.categoryEdit.setText(parent.fragment.category.name);
    }

    @Override
    public void onCancel() {

    }
}
