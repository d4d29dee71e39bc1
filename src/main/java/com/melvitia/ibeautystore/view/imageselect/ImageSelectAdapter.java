/*
 * Adapter for a grid of gallery pictures. Each cell is a FrameLayout built in code the first time
 * and reused after that. It holds a centre-cropped picture loaded by PhotoLoader from the item's
 * path, and a checkbox image in the top right corner. The box shows ticked when
 * fragment.findPicked returns non-null for the path. The boxes only change when cells are drawn
 * again, so the grid needs a refresh after the picked set changes.
 */
package com.melvitia.ibeautystore.view.imageselect;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvitia.ibeautystore.utils.PhotoLoader;

import java.util.List;

/**
 * Square cells of cellSize pixels: the picture, and a tick box in the top right corner.
 */
class ImageSelectAdapter extends BaseAdapter {
    final ImageSelectFragment fragment;
    final List<ImageItem> images;
    final int cellSize;

    ImageSelectAdapter(ImageSelectFragment fragment, List<ImageItem> images, int cellSize) {
        this.fragment = fragment;
        this.images = images;
        this.cellSize = cellSize;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be a cell made below: child 0 is the picture and child 1 the
        // tick box.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(parent.getContext());
            // AbsListView.LayoutParams is the type a grid's children need; each cell is a square
            // of cellSize pixels.
            cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
            cell.addView(new ImageView(parent.getContext()), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        ImageItem item = getItem(position);
        ImageView image = (ImageView) cell.getChildAt(0);
        // Clearing the drawable first keeps a reused cell from showing its previous picture while
        // the new one loads.
        image.setImageDrawable(null);
        PhotoLoader.getInstance().loadBitmapInto(item.imagePath, image, false);
        ((ImageView) cell.getChildAt(1)).setImageResource(fragment.findPicked(item.imagePath) != null
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        return cell;
    }
}
