/*
 * Editor action listener for a TagGroupView's input tag: an Enter key-down arriving as IME_NULL
 * finishes the current input tag, reports its text to the group's tagChangeListener, then appends
 * a fresh input tag.
 */
package com.melvitia.ibeautystore.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TagEditorActionListener implements TextView.OnEditorActionListener {
final TagGroupView.TagView tagView;
final TagGroupView tagGroupView;

TagEditorActionListener(final TagGroupView.TagView tagView, final TagGroupView tagGroupView) {
    this.tagView = tagView;
    this.tagGroupView = tagGroupView;
}

@Override
public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;

    // Other editor actions, or a null event, return false and get the text view's default
    // handling.
    if (actionId == EditorInfo.IME_NULL &&
            event != null &&
            event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
            event.getAction() == KeyEvent.ACTION_DOWN) {

        if (tagView.isInputAvailable()) {
            tagView.endInput();
            if (tagGroupView.tagChangeListener != null) {
                // The listener sees the finished text before appendInputTag adds the next input
                // tag.
                tagGroupView.tagChangeListener.onAppend(tagGroupView, tagView.getText().toString());
            }
            tagGroupView.appendInputTag();
        }

        // Set even when input isn't available, so the Enter is still consumed.
        handled = true;
    }

    return handled;
}
}
