/*
 * Edits a fund account passed under "model". The name and account-number fields start from the
 * model, and two radio rows are switched by hand. Confirm validates both fields, writes them back
 * into the same FundAccountModel, disables the button and calls updateFundAccount. onEvent
 * receives the reply: on "201" it passes the updated model to notifyCallback(0, account);
 * otherwise it enables the button again and shows a message.
 */
package com.melvitia.ibeautystore.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.FundAccountModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.view.BNEditText;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;

public class ModiAlipayAccountFragment extends MelvitiaFragment implements View.OnClickListener, EventListener {
	public static final String TITLE = "修改资金账户";
	private FundAccountModel account;
	private BNEditText nameInput;
	private BNEditText accountInput;
	private RadioButton zfbCheck;
	private RadioButton wxCheck;
	private TextView confirmButton;

	private SupplierApi presenter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modi_alipay_account, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		initTitle(view, TITLE, true);
		// The arguments must hold a serializable FundAccountModel under "model"; user_name and
		// card_number seed the two inputs.
		account = (FundAccountModel) getArguments().getSerializable("model");
		presenter = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);

		nameInput = (BNEditText) view.findViewById(R.id.income_account_name);
		// Each BNEditText gets a display name and starts with the value stored in the account.
		nameInput.setName("账户名");
		nameInput.setText(account.user_name);

		accountInput = (BNEditText) view.findViewById(R.id.income_account);
		accountInput.setName("账号");
		accountInput.setText(account.card_number);

		LinearLayout zfbItem = (LinearLayout) view.findViewById(R.id.alipay_zfb_layout);
		zfbItem.setOnClickListener(this);
		LinearLayout wxItem =  (LinearLayout) view.findViewById(R.id.alipay_wx_layout);
		wxItem.setOnClickListener(this);

		zfbCheck = (RadioButton) view.findViewById(R.id.alipay_zfb_check);
		// The zfb row starts checked whatever the loaded account holds.
		zfbCheck.setChecked(true);

		wxCheck = (RadioButton) view.findViewById(R.id.alipay_wx_check);
		wxCheck.setChecked(false);

		confirmButton = (TextView) view.findViewById(R.id.income_account_modi_sure);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.alipay_zfb_layout:
				// Each row sets both buttons, so exactly one of the two stays checked.
				zfbCheck.setChecked(true);
				wxCheck.setChecked(false);
				break;
			case R.id.alipay_wx_layout:
				zfbCheck.setChecked(false);
				wxCheck.setChecked(true);
				break;
			case R.id.income_account_modi_sure:
				// If either field fails validate, the click stops here, before the model is
				// changed or anything is sent.
				if(!nameInput.validate() || !accountInput.validate())return;
				// The new values go into the account before the request, so the model holds them
				// even if the update later fails.
				account.user_name = nameInput.getText().toString();
				account.card_number = accountInput.getText().toString();
				showProgress("正在修改账户信息...");
				// Disabled so that a second tap can't send a second update while one is pending;
				// onEvent enables it again on every path except success.
				confirmButton.setClickable(false);
				// This fragment is the listener, so the reply arrives in onEvent.
				presenter.updateFundAccount(this, account);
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
		if(event == null || event.extra == null){
			showToast("服务器错误,请稍后重试");
			confirmButton.setClickable(true);
			return;
		}

		ApiResponseModel response = (ApiResponseModel) event.extra;
		// handleTokenExpired sees the code before success or failure is decided.
		handleTokenExpired(response.code);
		if(response.code.equals("201")){
			showToast("提现账户修改成功");
			// On success the button stays disabled, and the edited account is handed on through
			// notifyCallback with code 0.
			notifyCallback(0, account);
		}else{
			confirmButton.setClickable(true);
			showToast(response.msg);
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

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first attach assigns activity. The cast throws unless the host is a
		// MelvitiaFragmentActivity.
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}
}
