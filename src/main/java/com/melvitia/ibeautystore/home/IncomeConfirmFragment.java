/*
 * Confirms one withdrawal: the account under "model" and the raw amount under "num" fill the
 * labels, and the confirm button sends an application for that account's id. The button stays
 * unclickable while a request is out, and clicks return on every outcome but success, which
 * instead calls notifyCallback(1, null).
 */
package com.melvitia.ibeautystore.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.FundAccountModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;

public class IncomeConfirmFragment extends MelvitiaFragment implements View.OnClickListener,EventListener{
	public static final String applyTitle="申请提现";
	private SupplierApi presenter;
	private FundAccountModel account;
	private TextView sureButton;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_income_confirm, container,false);
		initViews(view);
		return view;
	}
	private void initViews(View view){
		initTitle(view, applyTitle,true);
		presenter=EventHub.getInstance().get(EventHub.TASK_ID_BASIC);
		// The page needs a FundAccountModel under "model"; its user_name and card_number are read
		// without a null check.
		account=(FundAccountModel)getArguments().getSerializable("model");
		TextView name=(TextView)view.findViewById(R.id.income_confirm_account_name);
		name.setText(account.user_name);
		TextView no=(TextView)view.findViewById(R.id.income_confirm_account_num);
		no.setText(account.card_number);
		TextView type=(TextView)view.findViewById(R.id.income_confirm_account_type);
		// The account type label is fixed text, not read from the model.
		type.setText("支付宝");
		TextView num=(TextView)view.findViewById(R.id.income_confirm_num);
		num.setText(AppUtil.formatMoney(getArguments().getString("num")));
		sureButton=(TextView)view.findViewById(R.id.income_account_sure);
		sureButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.income_account_sure:
			// Clicks are turned off before the request so a second tap cannot send another
			// application while this one is pending.
			sureButton.setClickable(false);
			presenter.applyWithdraw(this,account.id);
			break;
		}
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}

	@Override
	public void onEvent(Event event) {
		dismissProgress();
		if(event!=null&&event.extra!=null){
			if(event.what==SupplierApi.WITHDRAW_APPLY){//申请提现
				dismissProgress();
				ApiResponseModel result=(ApiResponseModel)event.extra;
				handleTokenExpired(result.code);
				// Success is "201"; "403" gets a fixed message of its own, and any other code
				// shows the server's msg.
				if(result.code.equals("201")){
					showToast("申请提交成功,请等待审核");
					notifyCallback(1, null);
				}else if(result.code.equals("403")){
					sureButton.setClickable(true);
					showToast("无法提现,有一个提现申请正在审核");
				}else{
					sureButton.setClickable(true);
					showToast(result.msg);
				}
			}
		}else{
			// A missing event or payload is treated as a server error and lets the user try again.
			showToast("服务器错误,请稍后重试");
			sureButton.setClickable(true);
		}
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
