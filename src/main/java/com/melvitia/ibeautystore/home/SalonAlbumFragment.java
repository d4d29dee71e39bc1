/*
 * Shows the store album as a titled grid. AlbumAdapter reads gallery URLs from the current user,
 * converts each to a thumbnail URL and loads it into a cell, and SalonAlbumItemClickListener
 * handles taps. initGrid passes the activity field to the adapter, and onAttach fills that field
 * when it is unset. The fragment lifecycle runs onAttach before onCreateView, so the field is set
 * before the adapter is built.
 */
package com.melvitia.ibeautystore.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;

import java.util.List;

public class SalonAlbumFragment extends MelvitiaFragment implements EventListener {
	public static final String ALBUM_TITLE = "门店相册";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_salon_album, container, false);
		initGrid(view);
		return view;
	}

	private void initGrid(View v) {
		initTitle(v, ALBUM_TITLE, true);
		GridView albumGrid = (GridView) v.findViewById(R.id.salon_pics);
		albumGrid.setAdapter(new AlbumAdapter(activity));
		albumGrid.setOnItemClickListener(new SalonAlbumItemClickListener(this));
	}

	@Override
	public void setMode(int serialCode) {
		super.setMode(serialCode);
	}



	public class AlbumAdapter extends BaseAdapter {
		private Context context;
		/**
		 * May be null, in which case getCount reports 0.
		 */
		private List<String> galleryUrls;
		private LayoutInflater inflater;

		public AlbumAdapter(Context context) {
			this.context = context;
			galleryUrls = MelvitiaApp.getInstance().getUser().gallerys;
			inflater = LayoutInflater.from(context);
		}

		@Override public int getCount() {
			return galleryUrls == null ? 0 : galleryUrls.size();
		}

		/**
		 * Returns the raw gallery URL, not the thumbnail URL.
		 */
		@Override public Object getItem(int position) {
			return galleryUrls.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation") @Override public View getView(int position, View view, ViewGroup viewGroup) {
			// Ignores the recycled view and inflates a new cell on every call.
			view = inflater.inflate(R.layout.item_album, viewGroup, false);
			ImageView iv = (ImageView) view.findViewById(R.id.album_img);
			String imgUrl = RequestHelper.withThumbnailUrl(galleryUrls.get(position));
			// plugin_camera_no_pictures is passed to the loader as the fallback image.
			ImageLoader.loadImage(imgUrl, iv,R.drawable.plugin_camera_no_pictures );
			return view;
		}

	}

	@Override public void onEvent(Event e) {
		// Only dismisses progress; the branch for a missing extra does nothing.
		dismissProgress();
		if (e != null && e.extra == null) {
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	@Override public void onResume() {
		super.onResume();
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps an activity already set and assigns one only when the field is null.
		if (this.activity == null) this.activity = (MelvitiaFragmentActivity) activity;
	}
}
