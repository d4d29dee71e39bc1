/*
 * Builds and fills one income-detail row with the product name and the formatted cash fee. inflate
 * creates the view and passes it to rebind. getIncome hands the model to
 * IncomeDetailItemClickListener, which requests the order by order_info_id.
 */
package com.melvitia.ibeautystore.home.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.IncomeModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchHandler;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;

public class IncomeListItemAdapter extends TouchHandler {
	private MelvitiaFragmentActivity fragmentActivity;
	private IncomeModel income;

	public IncomeListItemAdapter(MelvitiaFragmentActivity activity,
			TouchTargetRegistry registry, IncomeModel income) {
		super(activity, registry);
		fragmentActivity = activity;
		this.income = income;

	}

	@Override
	public View inflate(LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.item_income_detail_layout, null);
		// Going through rebind keeps one filling path for new and reused views.
		return rebind(view);
	}

	@Override
	public View rebind(View view) {
		TextView name = (TextView) view
				.findViewById(R.id.income_detail_item_name);
		name.setText(income.product_name);

		TextView amount = (TextView) view
				.findViewById(R.id.income_detail_item_num);
		// The fee is shown only after AppUtil.formatMoney formats it, never as the raw cash_fee
		// value.
		amount.setText(AppUtil.formatMoney(income.cash_fee));


		return view;
	}



	/**
	 * This row registers no touch targets, so no mode codes arrive to handle.
	 */
	@Override
	public void setMode(int mode) {
	}

	/**
	 * Read by the row click listener to find the order behind this income.
	 */
	public IncomeModel getIncome() {
		return income;
	}

	@Override
	public void release() {

	}

	@Override
	public void onAttach() {

	}

}
