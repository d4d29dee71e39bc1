/*
 * Drives the income screen from server replies: initViews asks for the supplier fee, and onEvent
 * sorts each reply by its event code, decrypts its data with RequestHelper and parses it with Gson
 * into the record or account field. updateViews and the click handlers read those two fields,
 * which both start null, so each action that needs one checks it first. Taps on the account,
 * history and withdraw controls, and the touch modes given to setMode, each build a FragmentPage
 * whose Bundle carries values from those fields, then register it with the host activity.
 */
package com.melvitia.ibeautystore.home;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.FundAccountModel;
import com.melvitia.ibeautystore.model.FundRecordModel;
import com.melvitia.ibeautystore.model.api.ApiFundAccountModel;
import com.melvitia.ibeautystore.model.api.ApiFundRecordModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.google.gson.Gson;

import java.util.List;

/**
 * Shows the store's income summary and opens the withdrawal, history and detail pages. Data loads
 * in two steps: the fund record first, then the withdrawal accounts. The summary is drawn when
 * the record arrives, and the account number when an account arrives.
 */
public class InComeFragment extends MelvitiaFragment implements View.OnClickListener,EventListener{
	public static final String incomeTitle="收入情况";
	/**
	 * Request object taken from EventHub; each call passes this fragment, so the reply comes back
	 * through onEvent.
	 */
	private SupplierApi presenter;
	private TextView modifyAccountButton;
	TextView sureButton;
	private TextView totalText;
	private TextView balanceText;
	private TextView drawnText;
	private TextView historyLink;
	TextView accountText;
	private Integer cachedCount;
	
	private TextView salonTotalText;
	private TextView barberTotalText;
	
	/**
	 * First entry of the withdrawal account list; it stays null when the list reply fails or is
	 * empty, and the account edit and withdraw taps then only show a toast.
	 */
	FundAccountModel account;
	/**
	 * Parsed fund record; null until the fee reply succeeds, and until then onClick and setMode
	 * open none of the pages that need it.
	 */
	private FundRecordModel record;
	
	private TextView salonBalanceText;
	private TextView barberBalanceText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_income, container,false);
		initViews(view);
		return view;
	}
	private void initViews(View view){
		initTitle(view, incomeTitle,true);
		presenter=EventHub.getInstance().get(EventHub.TASK_ID_BASIC);
		
		LinearLayout itemButton = (LinearLayout) view.findViewById(R.id.view3);
		// The summary panel gets command code 22 and two income drawables for its up and down
		// states; setMode opens the unpaid income detail for that code.
		TouchTarget target = new TouchTarget();
		target.view = itemButton;
		target.mode = SerialNumberCodes.serialCommandCode22;
		target.upBackground = R.drawable.income_us;
		target.downBackground = R.drawable.income_s;
		registerTarget(target);

		accountText=(TextView)view.findViewById(R.id.income_account);
		
		modifyAccountButton=(TextView)view.findViewById(R.id.income_account_modify);
		modifyAccountButton.setOnClickListener(this);
		totalText=(TextView)view.findViewById(R.id.income_all);
		balanceText=(TextView)view.findViewById(R.id.income_now);
		drawnText=(TextView)view.findViewById(R.id.income_history);
		historyLink=(TextView)view.findViewById(R.id.income_go_hisoryt);
		historyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		historyLink.setOnClickListener(this);
		sureButton=(TextView)view.findViewById(R.id.income_sure);
		// Only a hasWithdraw value of "0" wires the withdraw button; any other value relabels it,
		// sets background c10 and turns off clicks, so onClick never gets income_sure for this
		// user.
		if(MelvitiaApp.getInstance().getUser().hasWithdraw.equals("0")){
			sureButton.setOnClickListener(this);
		}else{
			sureButton.setText("提现申请未审核");
			sureButton.setClickable(false);
			sureButton.setBackgroundColor(getResources().getColor(R.color.c10));
		}
		
		salonTotalText=(TextView)view.findViewById(R.id.income_salon_total_fee);
		barberTotalText=(TextView)view.findViewById(R.id.income_saloner_total_fee);
		salonBalanceText=(TextView)view.findViewById(R.id.income_salon_balance_fee);
		barberBalanceText=(TextView)view.findViewById(R.id.income_saloner_balance_fee);
		// The progress shown here is dismissed by onEvent on every reply, whether or not it
		// carries data.
		showProgress("正在获取门店资金信息...");
		presenter.getSupplierFee(this);
	}
	@Override
	public void onClick(View view) {
		FragmentPage page=null;
		switch(view.getId()){
		case R.id.income_account_modify:
			if(account==null){
				showToast("您还没有提现账户,请联系客服添加");
			}else{
				page=new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode10);
				page.setTitle("修改资金账户");
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", account);
				page.setArguments(bundle);
				// The current account goes under "model" so the edit page starts from it, and the
				// callback object is built with this fragment.
				page.setCallback(new FundAccountSelectListener(this));
				activity.registerTarget(page);
			}
			break;
		case R.id.income_go_hisoryt://查看提现记录
			// Without a loaded fund record (its request failed) the pages below have nothing to show.
			if(record==null)break;
			page=new FragmentPage(MainActivity.TAB_ROOT_ID,SerialNumberCodes.serialViewCode12,new IncomeHistorysFragment());
			page.setTitle("提现记录");
			Bundle b=new Bundle();
			// The history page receives the drawn amount under "num" as the raw, unformatted
			// string.
			b.putString("num", record.draw_fee);
			page.setArguments(b);
			activity.registerTarget(page);
			break;
		case R.id.income_sure:
			if(record==null)break;
			// The raw string is compared, so only exactly "0" shows the zero-balance toast; any
			// other value goes on to the account check.
			if(record.balance_fee.equals("0")){
				showToast("您的可提现金额为0");
			}else{
				if(account==null){
					showToast("您还没有提现账户");
				}else{
					page=new FragmentPage(MainActivity.TAB_ROOT_ID,SerialNumberCodes.serialViewCode9,new IncomeConfirmFragment());
					page.setTitle("申请提现");
					Bundle bd = new Bundle();
					// The confirm page gets the unformatted balance under "num" and formats it
					// itself, along with the account whose id the application is sent for.
					bd.putString("num", record.balance_fee);
					bd.putSerializable("model", account);
					page.setArguments(bd);
					page.setCallback(new WithdrawAppliedListener(this));
					activity.registerTarget(page);
				}
			}
			break;
		}
	}
	
	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		// Without a record there are no amounts to hand to a detail page, so the mode only reaches
		// the base class.
		if(record==null)return;
		// Code 22 is the code registered for view3 in initViews. Code 23 opens type "2" (full
		// bill) with the supplier and barber totals, and code 22 opens type "1" (unpaid only)
		// with their balances.
		if(mode==SerialNumberCodes.serialCommandCode23){
			FragmentPage page=new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode9,new IncomeDetailFragment());
			page.setTitle("账单明细");
			Bundle bundle=new Bundle();
			bundle.putString("type", "2");
			// The detail page receives amounts already formatted by AppUtil.formatMoney and only
			// appends the unit.
			bundle.putString("salonNum", AppUtil.formatMoney(record.detail.supplier_total_fee));
			bundle.putString("salonerNum", AppUtil.formatMoney(record.detail.barber_total_fee));
			page.setArguments(bundle);
			activity.registerTarget(page);
		}else if(mode==SerialNumberCodes.serialCommandCode22){
			FragmentPage page=new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode9,new IncomeDetailFragment());
			page.setTitle("未提现收入明细");
			Bundle bundle=new Bundle();
			bundle.putString("type", "1");
			bundle.putString("salonNum", AppUtil.formatMoney(record.detail.supplier_balance_fee));
			bundle.putString("salonerNum", AppUtil.formatMoney(record.detail.barber_balance_fee));
			page.setArguments(bundle);
			activity.registerTarget(page);
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the first activity it is attached to; the click and mode handlers register new
		// pages with it.
		if(this.activity==null){
			this.activity=(MelvitiaFragmentActivity) activity;
		}
	}

	@Override
	public void onEvent(Event event) {
		// Progress is dismissed first so it closes even for an empty or unknown event.
		dismissProgress();
		if(event!=null&&event.extra!=null){
			if(event.what==SupplierApi.ACCOUNT_LIST){
				ApiFundAccountModel result=(ApiFundAccountModel)event.extra;
				// Token expiry is checked on the raw code before the success test, in both data
				// replies.
				handleTokenExpired(result.code);
				if(result.code.equals("200")){
					Gson gson = new Gson();
					// The data field is decrypted before parsing; the type token gives Gson the
					// generic list type of FundAccountModel.
					String jsonstr = RequestHelper.decrypt(result.data);
					List<FundAccountModel> data= gson.fromJson(jsonstr,new FundAccountListToken(this).getType());
					// An empty or missing list leaves account null and the account number unfilled.
					if(data!=null&&data.size()>0){
						account=data.get(0);
						updateViews();
					}
				}else{
					showToast(result.msg);
				}
			}else if(event.what==SupplierApi.SUPPLIER_FEE){
				ApiFundRecordModel result=(ApiFundRecordModel)event.extra;
				handleTokenExpired(result.code);
				if(result.code.equals("200")){
					Gson gson=new Gson();
					String jsonStr=RequestHelper.decrypt(result.data);
					// record must be set before updateViews, which reads it without a null check;
					// the account request only starts after this succeeds.
					record=gson.fromJson(jsonStr, FundRecordModel.class);
					updateViews();
					// The account list request is answered as event 13, which then fills the
					// account number.
					showProgress("正在获取提现账户...");
					presenter.listFundAccounts(this);
				}else{
					showToast(result.msg);
				}
			}else if(event.what==SupplierApi.WITHDRAW_APPLY){
				ApiResponseModel result=(ApiResponseModel)event.extra;
				// Here success is code "201"; this branch only shows a toast and does not check
				// token expiry.
				if(result.code.equals("201")){
					showToast("申请提交成功,请等待审核");
				}else{
					showToast(result.msg);
				}
			}
		}
	}
	/**
	 * Sums the drawn, balance and square fees as integers, skipping empty ones, and then writes
	 * every label; for example draw_fee "300", balance_fee "200" and an empty square_fee give 500.
	 * Each non-empty value must be a plain integer string, since Integer.parseInt throws on
	 * anything else.
	 */
	private void updateViews(){
		// This runs after both replies, and account can still be null after the fee reply.
		if(account!=null)accountText.setText(account.card_number);
		int total=0;
		if(AppUtil.isNotEmpty(record.draw_fee)){
			total+=Integer.parseInt(record.draw_fee);
		}
		if(AppUtil.isNotEmpty(record.balance_fee)){
			total+=Integer.parseInt(record.balance_fee);
		}
		if(AppUtil.isNotEmpty(record.square_fee)){
			total+=Integer.parseInt(record.square_fee);
		}
		totalText.setText(AppUtil.formatMoney(""+total));
		balanceText.setText(AppUtil.formatMoney(record.balance_fee));
		drawnText.setText("您通过平台已提现"+AppUtil.formatMoney(record.draw_fee)+"元");
		salonTotalText.setText("门店: "+AppUtil.formatMoney(record.detail.supplier_total_fee)+"元");
		barberTotalText.setText("美发师: "+AppUtil.formatMoney(record.detail.barber_total_fee)+"元");
		salonBalanceText.setText("门店: "+AppUtil.formatMoney(record.detail.supplier_balance_fee)+"元");
		barberBalanceText.setText("美发师: "+AppUtil.formatMoney(record.detail.barber_balance_fee)+"元");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
