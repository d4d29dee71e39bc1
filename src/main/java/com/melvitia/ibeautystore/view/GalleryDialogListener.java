package com.melvitia.ibeautystore.view;

import com.melvitia.ibeautystore.utils.DialogUtil;

class GalleryDialogListener implements DialogUtil.ConfirmDialogCallback {
final ImageGalleryFragment fragment;

GalleryDialogListener(final ImageGalleryFragment fragment) {
    this.fragment = fragment;
}

@Override
public void onConfirm() {
    // Confirm passes code -100 and true to notifyCallback; cancel does nothing.
    fragment.notifyCallback(-100, true);
}

@Override
public void onCancel() {

}
}
