/*
 * Text watcher on a TagGroupView's input tag: any edit to the input first unchecks whatever tag is
 * checked, so a tag selected by backspace is no longer marked for the next DEL to delete once
 * typing resumes.
 */
package com.melvitia.ibeautystore.view;

import android.text.Editable;
import android.text.TextWatcher;

class TagTextWatcher implements TextWatcher {
final TagGroupView.TagView tagView;
final TagGroupView tagGroupView;

TagTextWatcher(final TagGroupView.TagView tagView, final TagGroupView tagGroupView) {
    this.tagView = tagView;
    this.tagGroupView = tagGroupView;
}

@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    TagGroupView.TagView checkedTagView = tagGroupView.getCheckedTag();
    if (checkedTagView != null) {
        checkedTagView.setChecked(false);
    }
}

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {

}

@Override
public void afterTextChanged(Editable s) {

}
}
