/*
 * Shows the supplier's fans in a grid. initViews requests page 1 through listFans. When the reply
 * code is 200, onEvent gives the returned list to the adapter and attaches the adapter to the
 * grid; on 404, it shows the empty layout and the reply message. pageIndex stays at 1, so only the
 * first page is requested. The adapter binds each fan's nickname and a thumbnail of the head image
 * through a ViewHolder stored in the row's tag.
 */
package com.melvitia.ibeautystore.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.FansModel;
import com.melvitia.ibeautystore.model.api.ApiFansModel;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;

import java.util.List;

public class FansFragment extends MelvitiaFragment implements EventListener {
	
	public static final String TITLE="粉丝";
	private View rootView;
	private GridView gridView;
	private FansAdapter adapter;
	private ApiFansModel response;
	private LinearLayout emptyLayout;
	private SupplierApi fansApi;
	private int pageIndex = 1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fans_fragment, container, false);
		initViews(rootView);
		return rootView;
	}


	private void initViews(View view) {
		//getInstance  获取接口
		fansApi = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		initTitle(view, TITLE, true);
		gridView = (GridView) view.findViewById(R.id.gv_fans_img);
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_none_fans);
		showProgress("正在加载数据......");
		// The adapter is created after this request is sent, and it is attached to the grid only
		// inside onEvent.
		fansApi.listFans(this, "" + pageIndex);
		adapter = new FansAdapter();
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onEvent(Event event) {
		dismissProgress();
		if (event != null && event.extra != null) {
			if (event.what == SupplierApi.FANS_LIST) {
				response = (ApiFansModel) event.extra;
				handleTokenExpired(response.code);
				if (response.code.equals("200")) {
					// The list is replaced with the reply data, and the adapter is set on the grid
					// again so the grid rebuilds from that list.
					adapter.fans = response.data;
					gridView.setAdapter(adapter);
				} else if (response.code.equals("404")) {
					// The empty layout appears only on a 404, together with the server's message.
					emptyLayout.setVisibility(View.VISIBLE);
					showToast(response.msg);
				}
			}
		}
	}
	
	
	private class FansAdapter extends BaseAdapter {
		
		/**
		 * Assigned in onEvent before the adapter is given to the grid; getCount and getView read
		 * it directly.
		 */
		public List<FansModel> fans;

		@Override
		public int getCount() {
			return fans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			
			// A new holder is filled only for a newly inflated row; a recycled row uses the holder
			// saved in its tag instead.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_fans_gridview, parent, false);
				holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_fans_head_img);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_fans_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				
			holder.nameText.setText(fans.get(position).nickname);

			// The head image URL is converted to a thumbnail URL first, and the no-pictures
			// drawable is passed along with the target view.
			ImageLoader.loadImage(RequestHelper.withThumbnailUrl(fans.get(position).head_img), 
					holder.avatarImage,
					R.drawable.plugin_camera_no_pictures);
									
			return convertView;
		}
	}

	
	/**
	 * Caches the two child views of a grid row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView avatarImage;
		TextView nameText;
	}
}
