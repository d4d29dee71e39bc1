/*
 * Click listener that forwards every click on the view it is attached to to its TagGroupView's
 * handleGroupClick.
 */
package com.melvitia.ibeautystore.view;

import android.view.View;

class TagGroupClickListener implements View.OnClickListener {
final TagGroupView tagGroupView;

TagGroupClickListener(final TagGroupView tagGroupView) {
    this.tagGroupView = tagGroupView;
}

@Override
public void onClick(View v) {
    tagGroupView.handleGroupClick();
}
}
