/*
 * Shows a paged customer list with pull-to-refresh: pulling down reloads from page 1, pulling up
 * asks for the next page, and every reply arrives in onEvent. On success, the reply's data string
 * is decrypted through RequestHelper, parsed by Gson into customer models, wrapped as list items
 * and appended; a page-1 reply clears the list first. A failed request for a later page steps
 * pageIndex back, so the next pull-up asks for the same page again.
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
import com.melvitia.ibeautystore.model.CustomerModel;
import com.melvitia.ibeautystore.model.api.ApiCustomListModel;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.home.ui.CustomerListItemAdapter;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchItem;
import com.melvitia.ibeautystore.view.style.TouchItemAdapter;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CusListFragment extends MelvitiaFragment implements EventListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String TITLE = "客户";
	private SupplierApi customerApi;
	private TouchItemAdapter customerAdapter;
	private PullToRefreshListView listView;
	/**
	 * 1-based number of the page most recently requested, sent to the API as a decimal string.
	 */
	private int pageIndex;
	private RelativeLayout emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cus, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		initTitle(view, TITLE, true);
		// The same shared task object that the other screens fetch with TASK_ID_BASIC.
		customerApi = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		emptyView = (RelativeLayout) view.findViewById(R.id.no_data);
		customerAdapter = new TouchItemAdapter();
		listView = (PullToRefreshListView) view.findViewById(R.id.customer_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setAdapter(customerAdapter);
		showProgress("正在加载客户列表...");
		reloadCustomers();
	}

	private void reloadCustomers() {
		pageIndex = 1;
		requestCustomers();
	}

	private void requestCustomers() {
		customerApi.listCustomers(this, "" + pageIndex);
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}

	@Override
	public void onEvent(Event event) {
		dismissProgress();
		// The refresh indicator stops on every reply, including null events, so a failed pull does
		// not leave it spinning.
		listView.onRefreshComplete();
		if (event != null && event.extra != null) {
			ApiCustomListModel response = (ApiCustomListModel) event.extra;
			// Every reply code is passed to the base fragment before the branches below check it.
			handleTokenExpired(response.code);

			if (response.code.equals("200")) {
				Gson gson = new Gson();
				List<CustomerModel> list = gson.fromJson(RequestHelper.decrypt(response.data),
						new CustomerListTypeToken(this).getType());

				// The list is cleared only when the page-1 reply arrives, so the old rows stay
				// visible while a reload is in flight.
				if (pageIndex == 1) {
					customerAdapter.clear();
				}
				if (list != null) {
					emptyView.setVisibility(View.GONE);
					customerAdapter.addAll(toListItems(list));
					customerAdapter.notifyDataSetChanged();
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else if (response.code.equals("404")) {
				if (pageIndex == 1) {
					emptyView.setVisibility(View.VISIBLE);
				}
				// Example: a pull-up moves pageIndex from 2 to 3; a 404 for page 3 sets it back to
				// 2, so the next pull-up requests page 3 again.
				if (pageIndex > 1)
					pageIndex--;
			} else {
				if (pageIndex == 1) {
					emptyView.setVisibility(View.VISIBLE);
				}
				showToast(response.msg);
				if (pageIndex > 1)
					pageIndex--;
			}
		}
	}

	private List<TouchItem> toListItems(List<CustomerModel> list) {
		List<TouchItem> listItems = new ArrayList<TouchItem>();
		for (CustomerModel model : list) {
			// Each customer model becomes its own item, bound to the hosting activity and to this
			// fragment.
			listItems.add(new CustomerListItemAdapter(activity, this, model));
		}
		return listItems;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		reloadCustomers();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// The index is increased before the request, and onEvent undoes the increase if that page
		// fails.
		pageIndex++;
		requestCustomers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity set earlier is kept, so this field is filled only the first time.
		if (this.activity == null)
			this.activity = (MelvitiaFragmentActivity) activity;
	}
}
