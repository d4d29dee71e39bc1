package com.melvitia.ibeautystore.saloners.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.SampleModel;
import com.melvitia.ibeautystore.utils.PhotoLoader;
import com.melvitia.ibeautystore.utils.FileUtils;
import com.melvitia.ibeautystore.view.callback.ValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photos queued for upload, with an add tile (id "-1") placed at index 0 by the
 * constructor. appendItems adds photos after it and sets needsReload. getView draws the add tile
 * with this adapter as its click listener, which sends action 3 through the ValueCallback. For a
 * photo row it compresses opus_img through PhotoLoader, turns the saved path into a File and loads
 * the bitmap into the row.
 */
public class SalonerAlbumUploadAdapter extends BaseAdapter implements View.OnClickListener {
	
	private List<SampleModel> items;
	private LayoutInflater inflater;
	private Context context;
	private ValueCallback actionCallback;
	private SampleModel addItem;
	private UploadItemClickListener itemClickListener;
	/**
	 * Set by appendItems and cleared by the first photo row that getView loads.
	 */
	private boolean needsReload = true;
	
	public SalonerAlbumUploadAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<SampleModel>();
		// the item with id "-1" acts as the add button
		addItem = new SampleModel();
		addItem.add_img = R.drawable.add_picture_bg;
		addItem.id = "-1";
		// Added first, so the add tile sits at index 0 and appended photos follow it.
		items.add(addItem);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SampleModel model = items.get(position);
		UploadViewHolder holder = null;
		if (convertView == null) {
			holder = new UploadViewHolder();
			convertView = inflater.inflate(R.layout.item_simple_album, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.album_img);
			holder.checkBox = (TextView) convertView.findViewById(R.id.saloner_album_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (UploadViewHolder) convertView.getTag();
		}
		
		holder.checkBox.setTag(Integer.valueOf(position));
		// Calling equals on the literal lets a null id count as a photo instead of throwing.
		if ("-1".equals(model.id)) {
			holder.image.setImageResource(R.drawable.add_picture_bg);
			holder.image.setOnClickListener(SalonerAlbumUploadAdapter.this);
		} else {
			try {
				// A photo at position 0 is loaded only while needsReload is set; a photo at any
				// other position is reloaded on every bind. After row 0 loads, later binds leave
				// its image as it was until appendItems sets the flag again.
				if (needsReload || position != 0) {
					needsReload = false;
					File file = FileUtils.getFileForPath(PhotoLoader.compressAndSave(model.opus_img));
					PhotoLoader.getInstance().loadBitmapInto(file.getPath(), holder.image, false);
					// Removes the add-tile listener in case this view was recycled from the add
					// row.
					holder.image.setOnClickListener(null);
				}
			} catch (ArithmeticException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
	
	/**
	 * Sends an image tap to the add toast or to UploadItemClickListener, using the row's checkbox
	 * and model. If index 0 is not an add tile, one is inserted there first.
	 */
	private class UploadClickListener implements View.OnClickListener {
		
		TextView checkBox;
		
		public UploadClickListener(TextView checkBox) {
			this.checkBox = checkBox;
		}
		
		@Override
		public void onClick(View view) {
			if (view instanceof ImageView) {
				int positon = (Integer) view.getTag();
				if ((items.get(0) != null) && !items.get(0).id.equals("-1")) {
					SampleModel addModle = new SampleModel();
					addModle.id = "-1";
					addModle.add_img = R.drawable.add_picture_bg;
					items.add(0, addModle);
				}
				
				if (items.get(positon).id.equals("-1")) {
					Toast.makeText(context, "add", Toast.LENGTH_SHORT).show();
				} else {
					itemClickListener.onItemAction(checkBox, positon, items.get(positon));
				}
			}
		}
	}
	
	private class UploadViewHolder {
		public ImageView image;
		public TextView checkBox;
	}

	/**
	 * album_img sends action 3 with a null value; any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.album_img:
				actionCallback.onResult(3, null);
				break;
		}
	}
	
	/**
	 * Returns the adapter's own list, add tile included, so changes made through it affect the
	 * grid.
	 */
	public List<SampleModel> getItems() {
		return items;
	}
	
	public interface UploadItemClickListener {
		public void onItemAction(TextView checkBox, int position, SampleModel model);
	}
	
	public void setItemClickListener(UploadItemClickListener listener) {
		itemClickListener = listener;
	}
	
	public void setActionCallback(ValueCallback actionCallback) {
		this.actionCallback = actionCallback;
	}
	
	/**
	 * The list must be non-null. New photos go after the existing items, so the add tile stays
	 * first.
	 */
	public void appendItems(List<SampleModel> list) {
		items.addAll(list);
		needsReload = true;
		notifyDataSetChanged();
	}

}
