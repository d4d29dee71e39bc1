/*
 * Turns a tap on an income list row into an order-detail request: the row's IncomeListItemAdapter
 * supplies the IncomeModel, and the fragment's presenter fetches the order by its order_info_id.
 */
package com.melvitia.ibeautystore.home;

import android.view.View;
import android.widget.AdapterView;

import com.melvitia.ibeautystore.home.ui.IncomeListItemAdapter;
import com.melvitia.ibeautystore.model.IncomeModel;

class IncomeDetailItemClickListener implements AdapterView.OnItemClickListener {
	final IncomeDetailPagerFragment fragment;
	IncomeDetailItemClickListener(IncomeDetailPagerFragment fragment){this.fragment = fragment;}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of the adapter's items, so a tap at position 1 reads
		// adapter item 0.
		IncomeListItemAdapter adapter = (IncomeListItemAdapter) fragment.adapter
				.getItem(position - 1);
		IncomeModel income = adapter.getIncome();
		fragment.presenter.getOrderDetail(fragment, income.order_info_id);
	}
}
