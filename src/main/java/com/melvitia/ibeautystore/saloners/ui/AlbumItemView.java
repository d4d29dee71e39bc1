package com.melvitia.ibeautystore.saloners.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.SampleModel;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.style.TouchHandler;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives one album tile bound to a SampleModel. inflate and rebind look up the image and checkbox,
 * then load model.opus_img with a no-picture fallback. toggleCheck flips the checkbox's visibility
 * and reports model.id through the ValueCallback. The static checkboxShown flag is shared by all
 * instances and follows whichever instance last showed or hid its box.
 */
public class AlbumItemView extends TouchHandler implements View.OnClickListener {
	
	private SampleModel model;
	
	/**
	 * Written only by toggleCheck, keyed by the position given to setPosition; each instance has
	 * its own map.
	 */
	private Map<Integer, Boolean> checkedMap;
	/**
	 * Static, so a show or hide on any tile overwrites the value set by another tile.
	 */
	public static boolean checkboxShown = false;
	private ValueCallback actionCallback;
	private int position;
	private TextView checkBox;
	
	public AlbumItemView(MelvitiaFragmentActivity context, TouchTargetRegistry registry, SampleModel model) {
		super(context, registry);
		this.model = model;
		checkedMap = new HashMap<Integer, Boolean>();
	}

	@Override
	public View inflate(LayoutInflater inflater) {
		// A null parent means the XML root's layout params are not applied here.
		View view = inflater.inflate(R.layout.item_saloner_album, null);
		return rebind(view);
	}

	@Override
	public View rebind(View view) {
		ImageView image = (ImageView) view.findViewById(R.id.album_img);
		// Stored for toggleCheck, showCheckBox and hideCheckBox, which all need rebind to have run
		// first.
		checkBox = (TextView) view.findViewById(R.id.saloner_album_checkbox);
		// The opus_img value is passed as is, without withThumbnailUrl.
		ImageLoader.loadImage(model.opus_img, image, R.drawable.plugin_camera_no_pictures);
		return view;
	}
	
	/**
	 * Needs setActionCallback and a bind first. Showing the box sends action 2 and records false.
	 * Hiding it sends action 1 and records true. Both are keyed by the last setPosition value,
	 * which defaults to 0.
	 */
	public void toggleCheck() {
		if (checkBox.getVisibility() == View.GONE) {
			checkedMap.put(position, false);
			actionCallback.onResult(2, model.id);
			showCheckBox();
		} else {
			checkedMap.put(position, true);
			actionCallback.onResult(1, model.id);
			hideCheckBox();
		}
	}
	
	public void showCheckBox() {
		checkboxShown = true;
		checkBox.setVisibility(View.VISIBLE);
	}
	
	public void hideCheckBox() {
		checkboxShown = false;
		checkBox.setVisibility(View.GONE);
	}

	@Override
	public void onAttach() {
	}

	@Override
	public void release() {
	}

	@Override
	public void setMode(int mode) {
	}

	@Override
	public void onClick(View v) {
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setActionCallback(ValueCallback actionCallback) {
		this.actionCallback = actionCallback;
	}

}
