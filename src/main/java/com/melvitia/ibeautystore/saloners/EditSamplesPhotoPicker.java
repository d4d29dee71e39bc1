/*
 * Does the same work as EditSamplesCameraPicker, with two changes. On index 0 it deletes any file
 * already at the new output path before starting the camera with request code 1. On any other
 * index it passes its own index, not 1, to ImageSelectFragment. The output path is saved in the
 * fragment's prefs under app_filename, and external storage must be mounted for either branch.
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

class EditSamplesPhotoPicker implements DialogUtil.ListDialogCallback {

    final EditSamplesFragment fragment;

    /**
     * Set once in the constructor and passed unchanged as ImageSelectFragment's second argument.
     */
    final int index;

    EditSamplesPhotoPicker(EditSamplesFragment fragment, int index){
        this.fragment = fragment;
        this.index = index;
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
                // The path is saved before launch, so it is on record when the result for request
                // code 1 returns.
                fragment.prefs.putString("app_filename", strImgPath);
                File f = new File(strImgPath);
                // drop a leftover file so the camera writes a fresh one
                if (f.exists()){
                    f.delete();
                }
                Uri u = Uri.fromFile(f);
                // EXTRA_OUTPUT tells the camera app to write the image to this file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                fragment.startActivityForResult(intent, 1);
            }
        }else{
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                fragment.showToast("请插入SD卡!");
            }else{
                // The picker and the fragment share this new list object, so earlier selections
                // are gone.
                fragment.selectedImages = new ArrayList<>();
                FragmentPage imageSelectPage = new FragmentPage(MainActivity.TAB_ROOT_ID, 990, new ImageSelectFragment(fragment.selectedImages, index));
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
