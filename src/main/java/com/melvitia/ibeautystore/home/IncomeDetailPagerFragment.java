/*
 * Shows one role's income entries as a paged pull-to-refresh list. setType and setRole, and
 * setAmount if wanted, must be called before the view is created, since initViews reads type and
 * amount and every list request sends role. Pulling down reloads page 1 and pulling up asks for
 * the next page; onEvent appends each reply's entries as IncomeListItemAdapter rows and moves the
 * page counter back when a later page fails. The same handler takes order detail replies and opens
 * the order detail page with the parsed OrderModel.
 */
package com.melvitia.ibeautystore.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.home.ui.IncomeListItemAdapter;
import com.melvitia.ibeautystore.model.IncomeModel;
import com.melvitia.ibeautystore.model.OrderModel;
import com.melvitia.ibeautystore.model.api.ApiIncomeListModel;
import com.melvitia.ibeautystore.model.api.ApiOrderModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchItem;
import com.melvitia.ibeautystore.view.style.TouchItemAdapter;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailPagerFragment extends MelvitiaFragment implements EventListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	public static final String detailTitle="账单明细";
	public static final String unpaidTitle="未提现收入明细";
	
	private PullToRefreshListView listView;
	SupplierApi presenter;
	TouchItemAdapter adapter;
	/**
	 * 1-based number of the last page requested; it is sent as a string with each list request.
	 */
	private int page;
	private String amount;	//总的数量
	private RelativeLayout noDataLayout;
	private String type;
	private String role;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_income_detail_pager, container,false);
		initViews(view);
		return view;
	}
	private void initViews(View view){
		RelativeLayout nav = (RelativeLayout) view.findViewById(R.id.title_nav);
		// The title bar is only made visible for barber users; otherwise it keeps its layout
		// visibility.
		if(MelvitiaApp.getInstance().isBarber()){
			nav.setVisibility(View.VISIBLE);
		}
		RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.title_left_menu);
		TouchTarget target = new TouchTarget();
		target.view = layout1;
		target.mode = ACTION_CLOSE;
		registerTarget(target);
		TextView title=(TextView)view.findViewById(R.id.tv_top_title);
		// type must already be set, as equals is called on it; anything other than "1" gets the
		// full bill title.
		title.setText(type.equals("1")?unpaidTitle:detailTitle);
		
		TextView countText = (TextView) view.findViewById(R.id.tv_top_title_02);

		// The header total appears only when setAmount gave a non-empty value.
		if (AppUtil.isNotEmpty(amount))
			countText.setText("¥" + AppUtil.formatMoney(amount));
		
		presenter=EventHub.getInstance().get(EventHub.TASK_ID_BASIC);
		adapter=new TouchItemAdapter();
		listView=(PullToRefreshListView)view.findViewById(R.id.income_history_list);
		// BOTH enables pull-down and pull-up, which map to the two refresh callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new IncomeDetailItemClickListener(this) );
		
		noDataLayout=(RelativeLayout)view.findViewById(R.id.no_data);
		loadFirstPage();
	}
	private void loadFirstPage(){
		page=1;
		loadIncomeList();
	}
	private void loadIncomeList(){
		presenter.listIncome(this,""+page,role);
	}
	private List<TouchItem> buildItems(List<IncomeModel> models){
		List<TouchItem> items=new ArrayList<TouchItem>();
		for(IncomeModel model:models){
			items.add(new IncomeListItemAdapter(activity, this, model));
		}
		return items;
	}
	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}
	@Override
	public void onEvent(Event event) {
		dismissProgress();
		// The refresh spinner is stopped for every reply, including order details and failures.
		listView.onRefreshComplete();
		if(event!=null&&event.extra!=null){
			if(event.what==SupplierApi.INCOME_LIST){
				ApiIncomeListModel result=(ApiIncomeListModel)event.extra;
				handleTokenExpired(result.code);
				if(result.code.equals("200")){
					// Page 1 replaces the list rather than appending to it, so a pull-down refresh
					// does not duplicate rows.
					if(page==1){//第一页刷新
						adapter.clear();
					}
					noDataLayout.setVisibility(View.GONE);
					adapter.addAll(buildItems(result.data));
					adapter.notifyDataSetChanged();
				}else if(result.code.equals("404")){
					if(page==1){
						noDataLayout.setVisibility(View.VISIBLE);
					}
					if(page>1){
						page--;
						showToast("没有更多客户");
					}
				}else{
					// Other failures do the same and also show the server's message.
					if(page==1){
						noDataLayout.setVisibility(View.VISIBLE);
					}
					showToast(result.msg);
					if(page>1)
						page--;
				}
			}else if(event.what==SupplierApi.ORDER_DETAIL){
				ApiOrderModel result=(ApiOrderModel)event.extra;
				handleTokenExpired(result.code);
				if(result.code.equals("200")){
					Gson gson=new Gson();
					String jsonstr=RequestHelper.decrypt(result.data);
					OrderModel model=gson.fromJson(jsonstr, OrderModel.class);
					// This local page is a FragmentPage and hides the page counter field inside
					// this branch.
					FragmentPage page=new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode16,new OrderDetailFragment());
					page.setTitle("预约详情");
					page.setTransactionMode(1);
					Bundle bundle=new Bundle();
					bundle.putSerializable("model", model);
					page.setArguments(bundle);
					activity.registerTarget(page);
				}else{
					showToast(result.msg);
				}
			}
		}else{
			// Also covers a reply with no payload. A failed later page is stepped back as above.
			showToast("系统错误");
			if(event!=null&&event.what==SupplierApi.INCOME_LIST&&page>1)
				page--;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		showToast("refresh");
		// Pull-down restarts at page 1, and the reply clears the list before adding rows.
		loadFirstPage();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The counter moves before the request, which is why onEvent steps it back when that page
		// fails.
		page++;
		loadIncomeList();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Must be called before the view is created; the same type is given to both pager pages.
	 */
	public void setType(String type) {
		this.type = type;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
}
