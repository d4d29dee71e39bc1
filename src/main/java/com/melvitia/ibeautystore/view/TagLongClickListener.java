/*
 * Long-click listener for tag views that performs no action itself; it consumes the long press for
 * every tag type except 2, whose press is passed on.
 */
package com.melvitia.ibeautystore.view;

import android.view.View;

class TagLongClickListener implements View.OnLongClickListener {
final TagGroupView.TagView tagView;
final TagGroupView tagGroupView;
final int tagType;

TagLongClickListener(final TagGroupView.TagView tagView, final TagGroupView tagGroupView, final int tagType) {
    this.tagView = tagView;
    this.tagGroupView = tagGroupView;
    this.tagType = tagType;
}

@Override
public boolean onLongClick(final View view) {
    return tagType != 2;
}
}
