/*
 * Opens the withdrawal-detail page for a tapped income-history row: the row's model is packed into
 * a Bundle, and a new FragmentPage wrapping IncomeHisDetailFragment is handed to the activity's
 * registerTarget.
 */
package com.melvitia.ibeautystore.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.home.ui.IncomeHistoryListItemAdapter;
import com.melvitia.ibeautystore.model.IncomeHistoryModel;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.page.FragmentPage;

class IncomeHistoryItemClickListener implements AdapterView.OnItemClickListener {
	final IncomeHistorysFragment fragment;
	IncomeHistoryItemClickListener(IncomeHistorysFragment fragment){this.fragment = fragment;}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of the adapter, so position 1 maps to adapter item 0.
		IncomeHistoryListItemAdapter adapter = (IncomeHistoryListItemAdapter) fragment.adapter
				.getItem(position - 1);
		IncomeHistoryModel income = adapter.getIncomeHistory();
		FragmentPage next = new FragmentPage(MainActivity.TAB_ROOT_ID,
				SerialNumberCodes.serialViewCode13, new IncomeHisDetailFragment());
		next.setTitle("提现详情");
		Bundle args = new Bundle();
		// The detail fragment has to read the model back under this same "model" key.
		args.putSerializable("model", income);
		next.setArguments(args);
		fragment.activity.registerTarget(next);
	}
}
