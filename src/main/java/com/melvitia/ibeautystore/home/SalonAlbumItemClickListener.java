/*
 * Opens an ImageGalleryFragment showing the current user's gallerys list when any album item is
 * tapped; the gallery is wrapped in a FragmentPage and handed to the activity's registerTarget.
 */
package com.melvitia.ibeautystore.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.view.ImageGalleryFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;

class SalonAlbumItemClickListener implements AdapterView.OnItemClickListener {
	final SalonAlbumFragment fragment;
	SalonAlbumItemClickListener(SalonAlbumFragment fragment){this.fragment = fragment;}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is not passed on, so every tap opens the same gallery.
		ImageGalleryFragment gallery = new ImageGalleryFragment();
		gallery.setShowIndicator(true);
		gallery.setImageUrls(MelvitiaApp.getInstance().getUser().gallerys);
		FragmentPage next = new FragmentPage(MainActivity.TAB_ROOT_ID,
				-200, gallery);
		next.setTitle("图片轮播");
		next.setTransactionMode(1);
		Bundle args = new Bundle();
		// The "title" argument is set apart from the page title above and carries the album name.
		args.putString("title", "门店相册");
		next.setArguments(args);
		fragment.activity.registerTarget(next);
	}
}
