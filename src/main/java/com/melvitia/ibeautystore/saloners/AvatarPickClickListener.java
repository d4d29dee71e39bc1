package com.melvitia.ibeautystore.saloners;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.utils.DialogUtil;
import com.melvitia.ibeautystore.utils.PhotoLoader;
import com.melvitia.ibeautystore.view.imageselect.ImageSelectFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the avatar source dialog for ModiSalonerAbumFirstFragment.
 */
class AvatarPickClickListener implements View.OnClickListener {

    final ModiSalonerAbumFirstFragment fragment;

    AvatarPickClickListener(ModiSalonerAbumFirstFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String title = "选择头像";
        // Item 0 launches the camera and any other index opens the gallery picker; both first
        // require mounted external storage.
        DialogUtil.ListDialogCallback callback = new DialogUtil.ListDialogCallback() {

            @Override
            public void onItemSelected(int selectedIndex) {
                if (selectedIndex == 0){
                    if(!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        fragment.showToast("请插入SD卡!");
                    } else {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        String strImgPath = PhotoLoader.newPhotoPath();
                        // Kept in prefs so the photo path is still known when the camera result
                        // arrives, since that result need not include it.
                        fragment.prefs.put("app_filename", strImgPath);
                        Uri u = Uri.fromFile(new File(strImgPath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        fragment.startActivityForResult(intent, 1);
                    }
                }else{
                    if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                        fragment.showToast("请插入SD卡!");
                    }else{
                        // A new list each time; the picker receives the same instance the fragment
                        // holds.
                        fragment.selectedImages = new ArrayList<String>();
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
        };

        // Both the inline callback and an AvatarChoiceListener go to the dialog; the latter
        // reaches the fragment through this listener.
        DialogUtil.showListDialog(fragment.activity, title, callback, new AvatarChoiceListener(this));
    }
}
