/*
 * Shows one barber's sample album in two columns. initViews reads the screen width and requests
 * samples for the "sid" argument; onEvent handles the SAMPLE_LIST reply and, on code 200,
 * layoutSamples alternates the samples between the left and right columns. Each sample view shows
 * a thumbnail, the description and the creation time. The scroll callbacks only log or do nothing.
 */
package com.melvitia.ibeautystore.saloners;

import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.SampleModel;
import com.melvitia.ibeautystore.model.api.ApiSampleListModel;
import com.melvitia.ibeautystore.saloners.ui.LazyScrollView;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;

import java.util.List;

public class SalonerSampleFragment extends MelvitiaFragment implements EventListener, LazyScrollView.ScrollListener {
	public static final String TITLE = "美发师相册";

	private LinearLayout leftColumn; // 第一列布局
	private LinearLayout rightColumn; // 第二列布局
	/**
	 * index and columnIndex are fields; columnIndex is not reset, so another layoutSamples run
	 * keeps alternating from where the last one stopped.
	 */
	private int index; // 存放图片的标识
	private int columnIndex;// 当前是第一列还是第二列
	/**
	 * Set in initViews as half the screen width less 4 px, e.g. a 1080 px wide display gives 538.
	 */
	private int columnWidth; // 每列的寛度
	private int page = 0; // 当前页数
	private int pageSize = 15; // 每页的数量；
	private List<SampleModel> samples;
	private ScrollView scrollView;
	private SupplierApi api;
	private RelativeLayout noDataView;
  @Override
  public View getView() {
      return super.getView();
  }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_saloner_sample, container, false);
		initViews(rootView);
		return rootView;
	}

  public void initViews(View view) {
	  initTitle(view, TITLE, true);
	  noDataView = (RelativeLayout) view.findViewById(R.id.no_data);
	  api = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
	  scrollView = (ScrollView) view.findViewById(R.id.lazyscrollview);
	  leftColumn = (LinearLayout) view.findViewById(R.id.layout01);
	  rightColumn = (LinearLayout) view.findViewById(R.id.layout02);
	  Display display = activity.getWindowManager().getDefaultDisplay();
	  columnWidth = (display.getWidth() - 4) / 2;
	  // The fragment must be created with an arguments bundle carrying "sid"; the reply comes back
	  // in onEvent.
	  api.listSamples(this, getArguments().getString("sid"));
  }

  /**
	 * 向某一列上插入内容
	 * 
	 * @param column
	 *          0表示左边，1表示右边
	 */
  public void addSampleView(SampleModel sample, int column, int index) {
	  // Inflated without a parent, so the layout params are set by hand before the view is added
	  // to a column.
	  View view = LayoutInflater.from(activity).inflate(R.layout.view_sample_album_layout, null);

	  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	  // Margins are raw pixels, not dp.
	  params.setMargins(10, 10, 10, 10);
	  view.setLayoutParams(params);
	  ImageView imageView = (ImageView) view.findViewById(R.id.sample_img);
	  TextView desc = (TextView) view.findViewById(R.id.sample_desc);
	  TextView date = (TextView) view.findViewById(R.id.sample_date);
	  desc.setText(sample.describe);
	  date.setText(sample.created_at);
	  ImageLoader.loadImage(RequestHelper.withThumbnailUrl(sample.opus_img), imageView, R.drawable.plugin_camera_no_pictures);
	  // The tag holds the sample's position in samples.
	  imageView.setTag(index);
	  // A column other than 0 or 1 adds nothing.
	  if (column == 0) {
		  leftColumn.addView(view);
	  } else if (column == 1) {
		  rightColumn.addView(view);
	  }
  }

  /**
   * Builds a wrap-content ImageView that stretches its image to its bounds, with 5 px padding on
   * each side.
   */
  public ImageView newImageView() {
    ImageView view = new ImageView(activity);
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    view.setScaleType(ImageView.ScaleType.FIT_XY);
    view.setLayoutParams(lp);
    view.setPadding(5, 5, 5, 5);
    return view;
  }

	/*
	 * (non Javadoc)
	 * 
	 * @see com.melvitia.ibeautystore.saloners.ui.LazyScrollView.ScrollListener#
	 * onReachBottom()
	 */
	@Override
	public void onReachBottom() {
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see com.melvitia.ibeautystore.saloners.ui.LazyScrollView.ScrollListener#
	 * onReachTop()
	 */
	@Override
	public void onReachTop() {
		Log.d(TITLE, "top");
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see com.melvitia.ibeautystore.saloners.ui.LazyScrollView.ScrollListener#
	 * onScrolling()
	 */
	@Override
	public void onScrolling() {
		Log.d(TITLE, "scroll");
	}

	@Override
	public void onEvent(Event event) {
		// Null events are ignored, and only SAMPLE_LIST replies are handled.
		if (event != null && event.extra != null) {
			if (event.what == SupplierApi.SAMPLE_LIST) {// 获取美发师相册
				ApiSampleListModel results = (ApiSampleListModel) event.extra;
				handleTokenExpired(results.code);
				// A 200 reply replaces samples and lays them out; 404 and other codes show the
				// no-data view, and other codes also show the server message.
				if (results.code.equals("200")) {
					noDataView.setVisibility(View.GONE);
					samples = results.data;
					layoutSamples();
				} else if (results.code.equals("404")) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.VISIBLE);
					showToast(results.msg);
				}

			}
		}
	}
  private void layoutSamples() {
	  // Samples alternate columns, so five samples put indices 0, 2 and 4 on the left and 1 and 3
	  // on the right.
	  for (index = 0; index < samples.size(); index++) {
		  addSampleView(samples.get(index), columnIndex, index);
		  columnIndex++;
		  if (columnIndex >= 2) {
			  columnIndex = 0;
		  }
	  }
  }
}
