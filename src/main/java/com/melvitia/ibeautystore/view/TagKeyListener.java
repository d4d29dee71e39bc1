/*
 * Key listener for a TagGroupView's input tag that deletes tags by backspace in two steps: with
 * the input empty, the first DEL key-down checks the last normal tag, unchecking any other checked
 * tag, and the next DEL removes it and reports it through tagChangeListener.
 */
package com.melvitia.ibeautystore.view;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

class TagKeyListener implements View.OnKeyListener {
final TagGroupView.TagView tagView;
final TagGroupView tagGroupView;

TagKeyListener(final TagGroupView.TagView tagView, final TagGroupView tagGroupView) {
    this.tagView = tagView;
    this.tagGroupView = tagGroupView;
}

@Override
public boolean onKey(View view, int keyCode, KeyEvent event) {
    // Acts only on key-down with empty input text, so backspacing through typed characters is left
    // to the edit field.
    if (keyCode == KeyEvent.KEYCODE_DEL &&
            event.getAction() == KeyEvent.ACTION_DOWN &&
            TextUtils.isEmpty(tagView.getText().toString()) ) {
        TagGroupView.TagView lastTagView =
                tagGroupView.getLastNormalTagView();
        if (lastTagView != null) {
            if (!lastTagView.checked) {
                TagGroupView.TagView checkedTagView = tagGroupView.getCheckedTag();
                if (checkedTagView != null) {
                    checkedTagView.setChecked(false);
                }
                lastTagView.setChecked(true);
            } else {
                tagGroupView.removeView(lastTagView);
                if (tagGroupView.tagChangeListener != null) {
                    tagGroupView.tagChangeListener.onDelete(tagGroupView, lastTagView.getText().toString());
                }
            }

            // The key is consumed only when a last tag exists; with no tags, false lets the
            // default handling run.
            return true;
        }
    }
    return false;
}
}
