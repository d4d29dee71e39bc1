/*
 * Lists reviews in pages with pull-to-refresh, reading the argument keys num, sid and type. Each
 * page is requested with listReviews and handled in onEvent, which appends review items. On the
 * first successful page after a reload, it also puts a tag header at the top, built from the
 * barber or the supplier tag cache depending on type. Pulling down resets to page 1 and allows a
 * header again; pulling up moves to the next page, and a failure on a later page rolls the index
 * back.
 */
package com.melvitia.ibeautystore.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.home.ui.ReviewItemView;
import com.melvitia.ibeautystore.home.ui.TagHeaderView;
import com.melvitia.ibeautystore.model.ReviewModel;
import com.melvitia.ibeautystore.model.api.ApiReviewListModel;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.style.TouchItem;
import com.melvitia.ibeautystore.view.style.TouchItemAdapter;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class EvaListFragment extends MelvitiaFragment implements EventListener, ValueCallback, PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String TITLE = "评论列表";
	
	private SupplierApi api;
	private PullToRefreshListView listView;
	private TouchItemAdapter adapter;
	/**
	 * 1-based index of the page last requested.
	 */
	private int pageIndex = 1;
	/**
	 * reload sets this flag, and it is cleared only once a tag header has been added, so each
	 * reload adds at most one header.
	 */
	private boolean firstLoad;
	private RelativeLayout emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_eva, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		api = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		emptyView = (RelativeLayout) view.findViewById(R.id.no_data);
		// The arguments must carry num, sid and type; sid and type are read again on every request
		// and for every item.
		initTitle(view, TITLE + "(" + getArguments().getString("num") + ")", true);
		adapter = new TouchItemAdapter();
		listView = (PullToRefreshListView) view.findViewById(R.id.salon_evaluate_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		reload();
	}

	public void reload() {
		pageIndex = 1;
		firstLoad = true;
		requestPage();
	}
	
	private void requestPage() {
		// Every request shows the progress dialog, pull-to-refresh ones included, and onEvent
		// dismisses it.
		showProgress("正在加载");
		api.listReviews(EvaListFragment.this, "" + pageIndex, getArguments().getString("sid"), getArguments().getString("type"));
	}

	@Override
	public void onEvent(Event event) {
		dismissProgress();
		listView.onRefreshComplete();
		if (event != null && event.extra != null) {
			if (event.what == SupplierApi.REVIEW_LIST) {
				ApiReviewListModel response = (ApiReviewListModel) event.extra;

				if (response.code.equals("200")) {
					// The list is cleared only here, on a successful page 1 after a reload, so
					// older rows stay visible until that reply arrives.
					if (pageIndex == 1 && firstLoad) {
						adapter.clear();
						// Any type other than barber reads the supplier tag cache.
						if ("barber".equals(getArguments().getString("type"))) {
							if (response.data.barber.cache.tags != null && response.data.barber.cache.tags.size() > 0) {
								TagHeaderView view = new TagHeaderView(activity, this, response.data.barber.cache.tags);
								adapter.addFirst(view);
								firstLoad = false;
							}
						} else {
							if (response.data.supplier.cache.tags != null && response.data.supplier.cache.tags.size() > 0) {
								TagHeaderView view = new TagHeaderView(activity, this, response.data.supplier.cache.tags);
								adapter.addFirst(view);
								firstLoad = false;
							}
						}
					}
					// Later pages are appended after the existing rows.
					emptyView.setVisibility(View.GONE);
					adapter.addAll(toListItems(response.data.list));
					adapter.notifyDataSetChanged();
				} else if (response.code.equals("404")) {
					// A failed page 1 clears the existing rows before showing the empty view.
					if (pageIndex == 1) {
						adapter.clear();
						adapter.notifyDataSetChanged();
						emptyView.setVisibility(View.VISIBLE);
					}
					// Example: page 3 fails, pageIndex returns to 2, and the next pull-up requests
					// page 3 again.
					if (pageIndex > 1)
						pageIndex--;
				} else {
					if (pageIndex == 1) {
						adapter.clear();
						adapter.notifyDataSetChanged();
						emptyView.setVisibility(View.VISIBLE);
					}
					showToast(response.msg);
					if (pageIndex > 1)
						pageIndex--;
				}
			}
		} else if (pageIndex > 1) {
			// A later page that got no reply is rolled back as well.
			pageIndex--;
		}
	}

	private List<TouchItem> toListItems(List<ReviewModel> list) {
		List<TouchItem> listItems = new ArrayList<TouchItem>();
		for (ReviewModel model : list) {
			ReviewItemView item = new ReviewItemView(activity, this, model);
			// Each item receives the type argument as its user type.
			item.setUserType(getArguments().getString("type"));
			listItems.add(item);
		}
		return listItems;
	}

	@Override
	public void onResult(int cmd, Object extra) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		reload();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The index is increased before the request, and onEvent undoes the increase if that page
		// fails.
		pageIndex++;
		requestPage();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity set earlier is kept, so this field is filled only the first time.
		if (this.activity == null)
			this.activity = (MelvitiaFragmentActivity) activity;
	}
}
