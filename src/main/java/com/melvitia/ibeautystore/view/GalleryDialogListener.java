package com.melvitia.ibeautystore.view;

import com.melvitia.ibeautystore.utils.DialogUtil;

class GalleryDialogListener implements DialogUtil.ConfirmDialogCallback {
final ImageGalleryFragment fragment;

GalleryDialogListener(final ImageGalleryFragment fragment) {
    this.fragment = fragment;
}

@Override
public void onConfirm() {
    // Confirm passes ACTION_DELETE and true to notifyCallback; cancel does nothing.
    fragment.notifyCallback(ImageGalleryFragment.ACTION_DELETE, true);
}

@Override
public void onCancel() {

}
}
