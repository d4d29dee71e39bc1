/*
 * Handles the choice in the photo-source list dialog on CompleteInfoFragment. Index 0 launches the
 * camera, and any other index opens an in-app image picker page. Both branches need mounted
 * external storage; without it they show a toast and stop.
 */
package com.melvitia.ibeautystore.system;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.melvitia.ibeautystore.utils.DialogUtil;
import com.melvitia.ibeautystore.utils.PhotoLoader;
import com.melvitia.ibeautystore.view.imageselect.ImageSelectFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;

import java.io.File;
import java.util.ArrayList;

class PhotoSourceClickListener implements DialogUtil.ListDialogCallback
{

	private final CompleteInfoFragment	fragment;

	PhotoSourceClickListener(CompleteInfoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(int index)
	{
		if (index == 0)
		{
			if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			{
				fragment.showToast("请插入SD卡!");
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			String filePath = PhotoLoader.createOutputPath();
			// The output path is saved to prefs under "app_filename" before launch, so it is kept
			// outside this call once the camera activity returns.
			fragment.prefs.putString("app_filename", filePath);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
			// Request code 1 marks this camera capture when the result comes back to the fragment.
			fragment.startActivityForResult(intent, 1);
		}
		else
		{
			if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			{
				fragment.showToast("请插入SD卡!");
				return;
			}
			// A fresh list is given to the picker together with the value 1. The page gets the
			// fragment as its callback and is registered with the fragment's activity.
			fragment.selectedImages = new ArrayList<>();
			FragmentPage fragmentPage = new FragmentPage(InitializeActivity.bodyViewId,
					990, new ImageSelectFragment(fragment.selectedImages, 1));
			fragmentPage.setCallback(fragment);
			fragmentPage.setTitle("选择图片");
			fragment.activity.registerTarget(fragmentPage);
		}
	}
	/**
	 * Cancelling the dialog does nothing.
	 */
	@Override
	public void onCancel()
	{
	}

}
