/*
 * Handles a withdrawal result. Code 1 marks the current user as having a pending withdrawal and
 * turns the confirm button into an unclickable, recolored pending-review label; other codes are
 * ignored.
 */
package com.melvitia.ibeautystore.home;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.view.callback.ValueCallback;

class WithdrawAppliedListener implements ValueCallback {
	final InComeFragment incomeFragment;
	WithdrawAppliedListener(InComeFragment fragment) {
		incomeFragment=fragment;
	}

	@Override
	public void onResult(int serialCode, Object value) {
		if(serialCode == 1){
			MelvitiaApp.getInstance().getUser().hasWithdraw = "1";
			incomeFragment.sureButton.setText("提现申请未审核");
			incomeFragment.sureButton.setClickable(false);
			incomeFragment.sureButton.setBackgroundColor(incomeFragment.getResources().getColor(R.color.c10));
		}
	}

}
