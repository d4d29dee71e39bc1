/*
 * Shows one withdrawal record, passed in the arguments Bundle under "model", as an amount, a user,
 * a creation date and a three-field audit block whose text is chosen by is_verify. initViews fills
 * every view once, while onCreateView runs, and nothing reloads them later. onEvent handles only a
 * SupplierApi.WITHDRAW_APPLY reply: code "201" gives a success toast, and any other code shows the
 * server's msg.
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
import com.melvitia.ibeautystore.model.IncomeHistoryModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;

public class IncomeHisDetailFragment extends MelvitiaFragment implements EventListener {
	public static final String TITLE = "提现详情";

	private SupplierApi presenter;
	private IncomeHistoryModel historyModel;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_income_history_detail, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		initTitle(view, TITLE, true);
		presenter = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		// getArguments() must hold a serializable IncomeHistoryModel under "model"; the fields
		// read below are used without null checks.
		historyModel = (IncomeHistoryModel) getArguments().getSerializable("model");

		TextView num = (TextView) view.findViewById(R.id.income_history_detail_num);
		// cash_fee goes to AppUtil.formatMoney as it stands, and the formatted text is what the
		// user sees.
		num.setText(AppUtil.formatMoney(historyModel.cash_fee));

		TextView user = (TextView) view.findViewById(R.id.income_history_detail_user);
		user.setText(historyModel.user_name);

		TextView date = (TextView) view.findViewById(R.id.income_history_detail_date);
		// Keeps only the first ten characters of created_at, so a date-time value shows as its
		// date part; a string shorter than ten characters makes substring throw.
		date.setText(historyModel.created_at.substring(0, 10));

		TextView auditer = (TextView) view.findViewById(R.id.income_history_detail_auditer);
		TextView auditDate = (TextView) view.findViewById(R.id.income_history_detail_audit_date);
		TextView auditState = (TextView) view.findViewById(R.id.income_history_detail_audit_state);

		// is_verify: "0" under review, "1" paid out, "2" rejected
		if(historyModel.is_verify.equals("0")){
			auditer.setText("...");
			auditDate.setText("...");
			auditState.setText("审核中");
		}else if(historyModel.is_verify.equals("1")){
			auditer.setText("示例平台");
			// An empty updated_at shows the same "..." placeholder that the under-review case
			// uses.
			if(AppUtil.isNotEmpty(historyModel.updated_at)){
				auditDate.setText( historyModel.updated_at);
			}else{
				auditDate.setText("...");
			}
			auditState.setText("提现成功");
		}else if(historyModel.is_verify.equals("2")){
			auditer.setText("示例平台");
			// The rejected branch fills the auditor and date the same way as the paid branch; only
			// the state text differs.
			if(AppUtil.isNotEmpty(historyModel.updated_at)){
				auditDate.setText( historyModel.updated_at);
			}else{
				auditDate.setText("...");
			}

			auditState.setText("提现失败");
		}
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}

	@Override
	public void onEvent(Event event) {
		dismissProgress();
		if(event == null || event.extra == null)return;

		if (event.what == SupplierApi.WITHDRAW_APPLY) {
			dismissProgress();
			ApiResponseModel response = (ApiResponseModel) event.extra;
			// handleTokenExpired sees the response code before the toast is chosen, whatever that
			// code is.
			handleTokenExpired(response.code);
			if (response.code.equals("201")) {
				showToast("申请提交成功,请等待审核");
			} else {
				showToast(response.msg);
			}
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
