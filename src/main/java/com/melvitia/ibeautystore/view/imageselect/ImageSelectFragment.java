/*
 * Shows the device's images in a three-column grid and lets the user tick up to maxCount of them.
 * onCreateView loads every image path from MediaStore, newest modification first, and hands the
 * list to ImageSelectAdapter. onItemClick adds or removes paths in the selected list, and the
 * adapter reads that list through findPicked. Tapping the title bar's right text sets the mode to
 * RESULT_SELECTED, and setMode then passes the selected list to the fragment's callback. The
 * two-argument constructor keeps the caller's list object itself, so every tick and untick changes
 * that list directly.
 */
package com.melvitia.ibeautystore.view.imageselect;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the phone's pictures, newest first. Up to maxCount can be ticked; "完成" puts them in the
 * list shared with the opener and sends it with RESULT_SELECTED.
 */
public class ImageSelectFragment extends MelvitiaFragment implements AdapterView.OnItemClickListener {
    public static final int RESULT_SELECTED = -99;
    private static final int COLUMNS = 3;
    /**
     * Defaults to an empty list of its own; the two-argument constructor replaces it with the
     * caller's list.
     */
    private ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
    private int maxCount = 1;
    private ImageSelectAdapter adapter;

    public ImageSelectFragment() {
    }

    public ImageSelectFragment(ArrayList<ImageItem> selected, int maxCount) {
        this.selected = selected;
        this.maxCount = maxCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_select, container, false);
        TouchTarget doneTarget = new TouchTarget();
        doneTarget.mode = RESULT_SELECTED;
        initTitleBar(view, "选择图片", true, true, doneTarget, "完成");

        GridView grid = (GridView) view.findViewById(R.id.image_select_grid);
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        // Cells fill the screen width less the gaps between columns: at density 2 and 1080 px
        // wide, spacing is 4 and each cell is (1080 - 8) / 3 = 357 px.
        int cellSize = (getResources().getDisplayMetrics().widthPixels - spacing * (COLUMNS - 1)) / COLUMNS;
        adapter = new ImageSelectAdapter(this, loadImages(), cellSize);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return view;
    }

    private List<ImageItem> loadImages() {
        List<ImageItem> images = new ArrayList<ImageItem>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the grid empty; getString(0) reads DATA, the only projected column.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imagePath = cursor.getString(0);
                images.add(item);
            }
            cursor.close();
        }
        return images;
    }

    /**
     * The picked item with this path, or null.
     */
    ImageItem findPicked(String imagePath) {
        for (ImageItem item : selected) {
            if (item.imagePath.equals(imagePath)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = adapter.getItem(position);
        // Matched by path, not by identity, so items already in the opener's list count as ticked.
        ImageItem picked = findPicked(item.imagePath);
        if (picked != null) {
            selected.remove(picked);
        } else if (selected.size() >= maxCount) {
            showToast("最多只能选择" + maxCount + "张图片");
            return;
        } else {
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setMode(int mode) {
        // The base mode is set first; the selection is sent only for RESULT_SELECTED.
        super.setMode(mode);
        if (mode == RESULT_SELECTED) {
            notifyCallback(RESULT_SELECTED, selected);
        }
    }
}
