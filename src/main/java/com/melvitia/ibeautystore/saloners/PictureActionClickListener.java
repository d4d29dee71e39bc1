/*
 * On a click, sends the fragment's current uploaded value to the fragment's callback under
 * serialCommandCode65. No state is kept here.
 */
package com.melvitia.ibeautystore.saloners;

import android.view.View;

import com.melvitia.ibeautystore.utils.SerialNumberCodes;

class PictureActionClickListener implements View.OnClickListener {

    final SalonerAlbumPictureFragment fragment;

    PictureActionClickListener(SalonerAlbumPictureFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.notifyCallback(SerialNumberCodes.serialCommandCode65, fragment.uploaded);
    }
}
