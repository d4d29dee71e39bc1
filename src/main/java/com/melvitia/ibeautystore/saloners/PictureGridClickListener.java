/*
 * Handles taps on the album picture grid. In delete mode a tap toggles that position in
 * selectedPictures, stored with its picture from album.opus_img, and the cell's checkbox
 * background changes to match. Otherwise, in edit mode, the picture goes to the callback under
 * code 10000.
 */
package com.melvitia.ibeautystore.saloners;

import android.view.View;
import android.widget.AdapterView;

import com.melvitia.ibeautystore.R;

class PictureGridClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final SalonerAlbumPictureFragment fragment;

	PictureGridClickListener(SalonerAlbumPictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if (fragment.deleteMode) {

			// An empty map cannot contain the index, so this branch acts the same as the
			// not-yet-selected branch below.
			if (fragment.selectedPictures.isEmpty()) {
				fragment.selectedPictures.put(index, fragment.album.opus_img.get(index));
				view.findViewById(R.id.saloner_picture_checkbox).setBackgroundResource(
						R.drawable.delete_on_select);
			} else {

				// A second tap on a selected position removes it, so a position is never stored
				// twice.
				if (fragment.selectedPictures.containsKey(index)) {
					fragment.selectedPictures.remove(Integer.valueOf(index));
					view.findViewById(R.id.saloner_picture_checkbox)
							.setBackgroundResource(R.drawable.delete_no_select);
				} else {
					fragment.selectedPictures.put(index, fragment.album.opus_img.get(index));
					view.findViewById(R.id.saloner_picture_checkbox)
							.setBackgroundResource(R.drawable.delete_on_select);
				}
			}

		} else if (fragment.editMode) {

			fragment.notifyCallback(10000, fragment.album.opus_img.get(index));
			// Cleared after one pick, so later taps do nothing until editMode is set again.
			fragment.editMode = false;
		}
	}

}
