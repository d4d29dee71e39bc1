/*
 * Builds and fills one withdrawal-history row. inflate creates the view and hands it to rebind,
 * which shows the user name, the first part of created_at, the formatted cash_fee and a status
 * text chosen from is_verify. getIncomeHistory gives the model to IncomeHistoryItemClickListener
 * for the detail page.
 */
package com.melvitia.ibeautystore.home.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.IncomeHistoryModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchHandler;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;

public class IncomeHistoryListItemAdapter extends TouchHandler {
	private MelvitiaFragmentActivity fragmentActivity;
	private IncomeHistoryModel history;

	public IncomeHistoryListItemAdapter(MelvitiaFragmentActivity activity,
			TouchTargetRegistry registry, IncomeHistoryModel income) {
		super(activity, registry);
		fragmentActivity = activity;
		this.history = income;

	}

	@Override
	public View inflate(LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.item_income_history_layout, null);
		// Routing through rebind keeps a single filling path for new and reused views.
		return rebind(view);
	}

	@Override
	public View rebind(View view) {
		TextView name = (TextView) view
				.findViewById(R.id.income_history_item_name);
		name.setText(history.user_name);
		TextView account = (TextView) view
				.findViewById(R.id.income_history_item_account);
		// created_at needs at least ten characters, or substring throws
		// StringIndexOutOfBoundsException.
		account.setText(history.created_at.substring(0,10));
		TextView num = (TextView) view
				.findViewById(R.id.income_history_item_num);
		num.setText(AppUtil.formatMoney(history.cash_fee));
		TextView state = (TextView) view
				.findViewById(R.id.income_history_item_state);
		// "0" reads as under review, "1" as success and "2" as failure; any other value leaves the
		// text as the layout or an earlier rebind set it, and is_verify must be non-null because
		// equals is called on it.
		if (history.is_verify.equals("0")) {
			state.setText("审核中...");
		} else if (history.is_verify.equals("1")) {
			state.setText("提现成功");
		} else if (history.is_verify.equals("2")) {
			state.setText("提现失败");
		}
		return view;
	}



	/**
	 * No touch targets are registered in this row, so no mode codes need handling.
	 */
	@Override
	public void setMode(int mode) {

	}

	public IncomeHistoryModel getIncomeHistory() {
		return history;
	}

	@Override
	public void release() {

	}

	@Override
	public void onAttach() {

	}

}
