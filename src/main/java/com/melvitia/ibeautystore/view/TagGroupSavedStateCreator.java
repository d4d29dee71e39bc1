/*
 * Parcelable creator for TagGroupView.SavedState: the two Parcelable.Creator methods delegate to
 * public helpers that rebuild a SavedState from a parcel or allocate a typed array.
 */
package com.melvitia.ibeautystore.view;

import android.os.Parcel;
import android.os.Parcelable;

final class TagGroupSavedStateCreator implements Parcelable.Creator<TagGroupView.SavedState> {
@Override
public TagGroupView.SavedState createFromParcel(Parcel in) {
    return createSavedState(in);
}

@Override
public TagGroupView.SavedState[] newArray(int size) {
    return newSavedStateArray(size);
}

public TagGroupView.SavedState createSavedState(Parcel in) {
    return new TagGroupView.SavedState(in);
}

/**
 * The returned array holds size null slots.
 */
public TagGroupView.SavedState[] newSavedStateArray(int size) {
    return new TagGroupView.SavedState[size];
}
}
