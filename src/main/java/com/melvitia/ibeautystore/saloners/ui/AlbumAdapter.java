/*
 * Backs a grid of albums from a list of AbumSampleModle items. Each row reuses its child views
 * through a view holder kept in the row's tag. An item whose id is "-1" is drawn as an add tile; a
 * tap on it reaches the adapter's own onClick, which sends action 1 through the ValueCallback. Any
 * other item shows the thumbnail of its first image, a title and an image count, and a tap on it
 * goes through AlbumClickListener to the AlbumItemClickListener. Both callbacks must be set before
 * the user taps.
 */
package com.melvitia.ibeautystore.saloners.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.api.AbumSampleModle;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.view.callback.ValueCallback;

import java.util.List;

public class AlbumAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * May be null, which makes getCount return 0; getItem and getView index it without a null
     * check.
     */
    private List<AbumSampleModle> items;
    private LayoutInflater inflater;
    private Context context;
    private ValueCallback actionCallback;

    public List<AbumSampleModle> getItems() {
        return items;
    }

    /**
     * Only swaps the reference; this method does not ask the grid to redraw.
     */
    public void setItems(List<AbumSampleModle> items) {
        this.items = items;
    }

    public AlbumAdapter(Context context, List<AbumSampleModle> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so every id moves up by one when an add tile is inserted at index
        // 0.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbumSampleModle model = items.get(position);
        AlbumViewHolder holder = null;
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = inflater.inflate(R.layout.item_saloner_album, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.album_img);
            holder.checkBox = (TextView) convertView.findViewById(R.id.saloner_album_checkbox);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.pic_bottom_layout);
            holder.descView = (TextView) convertView.findViewById(R.id.pic_desc);
            holder.numView = (TextView) convertView.findViewById(R.id.pic_num);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        // Clears the image first so a recycled row does not show the previous item's picture while
        // the new one loads.
        holder.imageView.setImageDrawable(null);
        // AlbumClickListener reads this tag to find the tapped item. It is refreshed on every bind
        // because recycled views change position.
        holder.imageView.setTag(Integer.valueOf(position));
        holder.checkBox.setTag(Integer.valueOf(position));

        // The id must be non-null, since equals is called on it.
        if (model.id.equals("-1")) {
            holder.imageView.setImageResource(model.add_img);
            holder.imageView.setOnClickListener(this);
            holder.bottomLayout.setVisibility(View.GONE);
        } else {
            // Shows opus_img.get(0); an album with no image gets the no-picture drawable.
            ImageLoader.loadImage(RequestHelper.withThumbnailUrl(model.opus_img.isEmpty() ? null : model.opus_img.get(0)),
                    holder.imageView, R.drawable.plugin_camera_no_pictures);
            // A new listener is made on each bind so it holds this row's checkbox.
            holder.imageView.setOnClickListener(new AlbumClickListener(holder.checkBox));
            holder.bottomLayout.setVisibility(View.VISIBLE);
            if (model != null) {
                holder.descView.setText(model.small_title);
                // The count shown is the number of image entries in the album.
                int num = model.opus_img.size();
                holder.numView.setText(num + "");
            }
        }
        // The first row gets a fully transparent background (alpha 00); every other row uses
        // picture_bg.
        if (position == 0) {
            convertView.setBackgroundColor(Color.parseColor("#00ffffff"));
        } else {
            convertView.setBackgroundResource(R.drawable.picture_bg);
        }
        return convertView;
    }

    /**
     * Turns a tap on an album image into either the add toast or a call to the item listener with
     * the row's checkbox and model.
     */
    private class AlbumClickListener implements View.OnClickListener {

        TextView checkBox;

        public AlbumClickListener(TextView checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View view) {
            // Needs a non-empty list that supports add(0, ...).
            if (view instanceof ImageView) {
                int positon = (Integer) view.getTag();
                // If index 0 is not an add tile, one is inserted there, which shifts every
                // existing item up by one; the tapped position follows its item and the grid is
                // redrawn.
                if ((items.get(0) != null) && !items.get(0).id.equals("-1")) {
                    AbumSampleModle addModle = new AbumSampleModle();
                    addModle.id = "-1";
                    addModle.add_img = R.drawable.add_picture_bg;
                    items.add(0, addModle);
                    positon++;
                    notifyDataSetChanged();
                }

                // Example: with [A, B], tapping B reads tag 1; the insert makes the list [add, A,
                // B] and positon becomes 2, which still points at B.
                if (items.get(positon).id.equals("-1")) {
                    Toast.makeText(context, "add", Toast.LENGTH_SHORT).show();
                } else {
                    itemClickListener.onItemAction(checkBox, positon, items.get(positon));
                }
            }
        }
    }

    private class AlbumViewHolder {
        public ImageView imageView;
        public TextView checkBox;
        public LinearLayout bottomLayout;
        public TextView descView;
        public TextView numView;

    }

    /**
     * Only the add tile's image uses this adapter as its listener. Any id other than album_img is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.album_img:
                actionCallback.onResult(1, null);
                break;
        }
    }

    /**
     * Receives the tapped row's checkbox, the index after any add-tile shift, and the model at
     * that index.
     */
    public interface AlbumItemClickListener {
        public void onItemAction(TextView checkBox, int position, AbumSampleModle model);
    }

    private AlbumItemClickListener itemClickListener;

    public void setItemClickListener(AlbumItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setActionCallback(ValueCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

}
