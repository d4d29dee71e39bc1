/*
 * Handles a tap on an album item. While the title's right text reads 完成, the tap selects or clears
 * that album, and selectedAlbum and selectedMarker are set or cleared together. Otherwise it opens
 * the detail page of the album at the tapped position.
 */
package com.melvitia.ibeautystore.saloners;

import android.view.View;
import android.widget.TextView;

import com.melvitia.ibeautystore.model.api.AbumSampleModle;
import com.melvitia.ibeautystore.saloners.ui.AlbumAdapter;

class SalonerAlbumItemListener implements AlbumAdapter.AlbumItemClickListener {

    final SalonerAlbumFragment fragment;

    SalonerAlbumItemListener(SalonerAlbumFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemAction(TextView textView, int position, AbumSampleModle album) {

        // In 完成 mode the markers act as a single selection, and selectedMarker holds the one
        // visible marker.
        if (fragment.titleRightText.getText().equals("完成")) {
            // A hidden marker means this album is not selected yet. The earlier marker is hidden
            // before this one is shown.
            if (textView.getVisibility() == View.GONE) {
                if (fragment.selectedMarker != null) {
                    fragment.selectedMarker.setVisibility(View.GONE);
                }
                fragment.selectedAlbum = album;
                fragment.selectedMarker = textView;
                textView.setVisibility(View.VISIBLE);
            } else {
                // Tapping the visible marker clears the selection, leaving no album chosen.
                fragment.selectedAlbum = null;
                fragment.selectedMarker = null;
                textView.setVisibility(View.GONE);
            }
        } else {
            // Position 0 never opens a detail. With albums [a, b, c], position 2 opens c, taken
            // from fragment.albums, not from the album argument.
            if (position != 0) {
                if (fragment.albums!=null && fragment.albums.size() > 0) {
                    // The list is only checked for being non-empty, so position must be below its
                    // size.
                    AbumSampleModle model = fragment.albums.get(position);
                    if (model != null){
                        fragment.showAlbumDetail(model);
                    }
                }
            }
        }
    }

}
