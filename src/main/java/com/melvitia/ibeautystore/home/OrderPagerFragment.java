/*
 * Shows one pull-to-refresh list of orders for the type set by setOrderType, which must be called
 * before the view is created because initViews reads it. Orders are fetched page by page through
 * the supplier API. onEvent handles both list and update results, decrypting and parsing lists
 * with Gson, then appending items or showing the empty layout. For type 0 only, a delete bar lets
 * the user select items, tracked in selectedOrders through onResult. setMode sends the selected
 * ids as one comma-joined request, after which the list reloads from page one.
 */
package com.melvitia.ibeautystore.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.home.ui.OrderItemView;
import com.melvitia.ibeautystore.model.OrderModel;
import com.melvitia.ibeautystore.model.api.ApiOrderModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchItem;
import com.melvitia.ibeautystore.view.style.TouchItemAdapter;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.libary.pullrorefresh.PullToRefreshBase;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderPagerFragment extends MelvitiaFragment implements AdapterView.OnItemClickListener, EventListener, ValueCallback, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * 1-based index of the last requested page; rolled back when a later page fails to load.
	 */
	private int pageNumber = 1;
	private PullToRefreshListView orderListView;
	private SupplierApi orderService;
	private TouchItemAdapter orderAdapter;
	public static final String ORDER_TITLE = "订单";
	private String orderType;
	private ImageView noOrderImage;
	/**
	 * Set by reloadFirstPage so the next successful list result replaces the items instead of
	 * appending to them.
	 */
	private boolean clearOnNextLoad = false;
	private RelativeLayout noDataLayout;
	private RelativeLayout delLayout;
	/**
	 * Keys are selected order ids and values are a placeholder; created only for type 0, so it
	 * stays null on other pages.
	 */
	private Map<String,String> selectedOrders;
	private boolean loadingFromStart=false;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_pager, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View v) {
		orderService = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		noDataLayout = (RelativeLayout) v.findViewById(R.id.no_data);
		if (orderType.equals("0")) {
			selectedOrders = new HashMap<String, String>();
		}
		orderAdapter = new TouchItemAdapter();
		orderListView = (PullToRefreshListView) v.findViewById(R.id.order_list);
		noOrderImage = (ImageView) v.findViewById(R.id.no_order);
		// BOTH lets a pull down reload page one and a pull up fetch the next page.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setOnRefreshListener(this);
		orderListView.setAdapter(orderAdapter);
		orderListView.setOnItemClickListener(this);
		delLayout = (RelativeLayout) v.findViewById(R.id.del_myorder_layout);
		TextView delBtn = (TextView) v.findViewById(R.id.del_myorder);
		TouchTarget delBTarget = new TouchTarget();
		delBTarget.mode = SerialNumberCodes.serialCommandCode16;
		delBTarget.view = delBtn;
		// setMode below handles serialCommandCode16, the mode of this delete button target.
		registerTarget(delBTarget);
		reloadFirstPage();
	}

	/**
	 * Old items stay visible until a successful response arrives, because clearing waits for
	 * clearOnNextLoad in onEvent.
	 */
	private void reloadFirstPage() {
		loadingFromStart = true;
		pageNumber = 1;
		clearOnNextLoad = true;
		requestOrders();
	}

	private void requestOrders() {
		orderService.listOrders(this, pageNumber + "", orderType);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unchecked") @Override
	public void onEvent(Event event) {
		// Stops the refresh spinner first so every result, including errors, ends the pull
		// gesture.
		orderListView.onRefreshComplete();
		if (event == null || event.extra == null) {
			dismissProgress();
			showToast("服务器错误,请联系管理员");
			return;
		}
		if (event.what == SupplierApi.ORDER_LIST) {
			dismissProgress();
			ApiOrderModel aom = (ApiOrderModel) event.extra;
			handleTokenExpired(aom.code);
			if (aom.code.equals("200")) {
				Gson gson = new Gson();
				Type type = new OrderPagerTypeToken(this).getType();
				// The payload is decrypted, then parsed into a List<OrderModel> using the type
				// token.
				List<OrderModel> models = gson.fromJson(RequestHelper.decrypt(aom.data),type);
				// A null list shows the empty layout but keeps the existing items and pageNumber.
				if (models != null) {
					if (clearOnNextLoad) {
						orderAdapter.clear();
						clearOnNextLoad = false;
					}
					noDataLayout.setVisibility(View.GONE);
					orderAdapter.addAll(buildItems(models));
					orderAdapter.notifyDataSetChanged();
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
				}
			} else if (aom.code.equals("404")) {
				// A 404 shows the empty layout only on page 1. On later pages it steps pageNumber
				// back, so a pull up from 3 to 4 that gets 404 returns to 3 and the next pull
				// retries page 4.
				if (pageNumber == 1) {
					noDataLayout.setVisibility(View.VISIBLE);
				}
				if (pageNumber > 1) {
					pageNumber--;
				}
			} else {
				// Other codes behave like 404 but also toast the server message.
				if (pageNumber == 1) {
					noDataLayout.setVisibility(View.VISIBLE);
				}
				showToast(aom.msg);
				if(pageNumber>1){
					pageNumber--;
				}
			}

		}else if (event.what == SupplierApi.ORDER_UPDATE){
			dismissProgress();
			ApiResponseModel arm=(ApiResponseModel)event.extra;
			handleTokenExpired(arm.code);
			// Code 204 means the delete succeeded: the selection is reset and the list reloads
			// from page 1.
			if(arm.code.equals("204")){
				showToast("订单删除成功");
				selectedOrders = new HashMap<String, String>();
				reloadFirstPage();
			}else{
				showToast(arm.msg);
			}
		}
	}

	/**
	 * For type 0, each item gets its list position and this fragment as listener, so selections
	 * report back through onResult.
	 */
	private List<TouchItem> buildItems(List<OrderModel> models) {
		List<TouchItem> items = new ArrayList<TouchItem>();
		for (int i = 0; i < models.size(); i++) {
			OrderModel m = models.get(i);
			OrderItemView item = new OrderItemView(activity, this);
			item.setOrder(m);
			if(orderType.equals("0")){
				item.initPosition(i);
				item.setListener(this);
			}
			items.add(item);
		}
		return items;
	}

	@Override
	public void setMode(int serialCode) {
		super.setMode(serialCode);
		// 删除订单
		if (serialCode == SerialNumberCodes.serialCommandCode16) {
			// Selected ids 12 and 15 build "12,15,", and the substring drops the trailing comma to
			// send "12,15". The order follows HashMap iteration, not the order of selection.
			if(selectedOrders!=null && selectedOrders.size()>0){
				Iterator iterator = selectedOrders.entrySet().iterator();
				StringBuffer buffer = new StringBuffer();
				while (iterator.hasNext()) {
					Map.Entry<String, String> item = (Map.Entry<String, String>) iterator.next();
					buffer.append(item.getKey() + ",");
				}
				showProgress("正在删除订单...");
				orderService.confirmOrder(this, buffer.toString().substring(0, buffer.length() - 1));
			}else{
				showToast("请选择要删除的订单");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long n) {
		// List positions are one ahead of adapter positions, so i-1 is the tapped item.
		OrderItemView item = (OrderItemView) orderAdapter.getItem(i-1);
		// In edit mode on type 0 a tap toggles selection; otherwise it opens the detail page with
		// the order serialized under "model".
		if(orderType.equals("0") && delLayout.getVisibility()==View.VISIBLE){
			item.toggleSelected();
		}else{
			OrderModel model = item.getOrder();
			FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode16, new OrderDetailFragment());
			page.setTitle("预约详情");
			page.setTransactionMode(1);
			Bundle extra = new Bundle();
			extra.putSerializable("model", model);
			page.setArguments(extra);
			activity.registerTarget(page);
		}
	}

	@Override
	public void onResult(int serialCode, Object value) {
		// The value's toString is the order id; code 1 adds it, code 2 removes it, and other codes
		// are ignored.
		String orderId=value.toString();
		if (serialCode == 1) {
			selectedOrders.put(orderId, "check");
		}else if(serialCode==2){
			if (selectedOrders.get(orderId)!=null) {
				selectedOrders.remove(orderId);
			}
		}
	}

	// 所有条目进入或退出编辑状态
	public void checkAll(boolean checkAll) {
		// selectedOrders is reset only when the list has items, since the reset sits inside this
		// loop.
		List<TouchItem> tList = orderAdapter.getItems();
		if(tList != null && tList.size() > 0){
			for (int i = 0; i < tList.size(); i++) {
				OrderItemView orderItem =(OrderItemView) tList.get(i);
					if (checkAll) {
						orderItem.enterEditMode();	
					}else {
						selectedOrders = new HashMap<String, String>();
						orderItem.exitEditMode();
					}
			}
		}
	}

	@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		reloadFirstPage();
	}

	/**
	 * Advances first; onEvent steps the page back if the load fails.
	 */
	@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNumber++;
		requestOrders();
	}



	public void showDeleteBar() {
		float lh = getResources().getDimension(R.dimen.size60dp); 
		
		// Slides the bar up from 60dp below into place over 500 ms, then turns on item edit mode.
		TranslateAnimation translateAnim = new TranslateAnimation(0, 0, lh, 0);
		translateAnim.setDuration(500);
		delLayout.startAnimation(translateAnim);
		delLayout.setVisibility(View.VISIBLE);
		checkAll(true);
	}

	public void hideDeleteBar() {
		float lh = getResources().getDimension(R.dimen.size60dp); 
		
		TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, lh);
		translateAnim.setDuration(500);
		delLayout.startAnimation(translateAnim);
		delLayout.setVisibility(View.GONE);
		checkAll(false);
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	
}
