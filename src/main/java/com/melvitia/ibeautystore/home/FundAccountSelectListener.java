/*
 * Stores the chosen account on the income fragment and shows its card number; serialCode is
 * ignored and value must be a FundAccountModel.
 */
package com.melvitia.ibeautystore.home;

import com.melvitia.ibeautystore.model.FundAccountModel;
import com.melvitia.ibeautystore.view.callback.ValueCallback;

class FundAccountSelectListener implements ValueCallback {
	final InComeFragment incomeFragment;
	FundAccountSelectListener(InComeFragment fragment) {
		incomeFragment=fragment;
	}

	@Override
	public void onResult(int serialCode, Object value) {
		incomeFragment.account = (FundAccountModel) value;
		incomeFragment.accountText.setText(incomeFragment.account.card_number);
	}

}
