/*
 * Handles the choice from the picture dialog on the album picture screen. Index 0 launches the
 * camera with request code 1, and the output path is first saved in prefs under app_filename. Any
 * other index opens the image picker with a fresh selectedImages list and the fragment as its
 * callback. Either branch shows a toast instead when external storage is not mounted.
 */
package com.melvitia.ibeautystore.saloners;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.utils.DialogUtil;
import com.melvitia.ibeautystore.utils.PhotoLoader;
import com.melvitia.ibeautystore.view.imageselect.ImageSelectFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;

import java.io.File;
import java.util.ArrayList;

class PicturePickDialogListener implements DialogUtil.ListDialogCallback {

    final SalonerAlbumPictureFragment fragment;

    PicturePickDialogListener(SalonerAlbumPictureFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int selectedIndex) {
        if (selectedIndex == 0){
            if(!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                fragment.showToast("请插入SD卡!");
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                String strImgPath = PhotoLoader.createOutputPath();
                // The path is saved before the camera starts, so it is on hand when the result for
                // request code 1 comes back.
                fragment.prefs.putString("app_filename", strImgPath);
                Uri u = Uri.fromFile(new File(strImgPath));
                // With EXTRA_OUTPUT set, the camera writes the image to this file, not into the
                // result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                fragment.startActivityForResult(intent, 1);
            }
        }else{
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                fragment.showToast("请插入SD卡!");
            }else{
                // This new list is the same object the picker receives, so any earlier selection
                // is lost.
                fragment.selectedImages = new ArrayList<>();
                FragmentPage imageSelectPage = new FragmentPage(MainActivity.TAB_ROOT_ID, 990, new ImageSelectFragment(fragment.selectedImages, 1));
                imageSelectPage.setCallback(fragment);
                imageSelectPage.setTitle("选择图片");
                fragment.activity.registerTarget(imageSelectPage);
            }
        }
    }

    @Override
    public void onCancel() {
    	
    }
}
