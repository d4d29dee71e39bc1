/*
 * Handles the choice made in the avatar list dialog that AvatarPickClickListener opens, reaching
 * the fragment through that listener. Index 0 opens a picture-edit page over the fragment's
 * current album. Any other index opens the image picker, but only when external storage is
 * mounted. Each page takes the fragment as its callback and is shown by registering it with the
 * fragment's activity.
 */
package com.melvitia.ibeautystore.saloners;

import android.os.Bundle;
import android.os.Environment;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.utils.DialogUtil;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.imageselect.ImageSelectFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;

import java.util.ArrayList;

class AvatarChoiceListener implements DialogUtil.ListDialogCallback {

    final AvatarPickClickListener parentListener;

    AvatarChoiceListener(AvatarPickClickListener listener){
        this.parentListener = listener;
    }

    @Override
    public void onItemSelected(int selectedIndex) {
        // Index 0 is the first dialog entry, 从网络相册选取. Every other index, not only 1, falls to the
        // phone-album branch.
        if (selectedIndex == 0){
            FragmentPage pictureEditPage = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialCommandCode63, new SalonerAlbumPictureFragment());
            pictureEditPage.setTitle("作品");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDelete", false);
            bundle.putBoolean("isEdit", true);
            // The page works on the fragment's album as it is now, read from the "img" key. The
            // two flags ask for edit rather than delete.
            bundle.putSerializable("img", parentListener.fragment.album);
            pictureEditPage.setArguments(bundle);
            pictureEditPage.setCallback(parentListener.fragment);
            parentListener.fragment.activity.registerTarget(pictureEditPage);
        }else{
            // Without mounted external storage only a toast is shown, and no page opens.
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                parentListener.fragment.showToast("请插入SD卡!");
            }else {
                // The picker and the fragment share this one new list object, so any earlier
                // selection is dropped first.
                parentListener.fragment.selectedImages = new ArrayList<>();
                FragmentPage imageSelectPage = new FragmentPage(MainActivity.TAB_ROOT_ID, 990, new ImageSelectFragment(parentListener.fragment.selectedImages, 1));
                imageSelectPage.setCallback(parentListener.fragment);
                imageSelectPage.setTitle("选择图片");
                parentListener.fragment.activity.registerTarget(imageSelectPage);
            }
        }
    }

    @Override
    public void onCancel() {

    }
}
