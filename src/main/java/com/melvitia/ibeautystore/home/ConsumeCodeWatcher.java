/*
 * Watches a consume-code field. When its text becomes nine characters, it shows progress and sends
 * the encrypted supplier id and code to the basic supplier API, with the activity as the result
 * receiver.
 */
package com.melvitia.ibeautystore.home;

import android.text.Editable;
import android.text.TextWatcher;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.utils.RequestHelper;

class ConsumeCodeWatcher implements TextWatcher {
	private CharSequence currentText;
	final CaptureActivity activity;

	ConsumeCodeWatcher(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		currentText = s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Uses the text captured in onTextChanged and fires whenever the length is exactly 9, such
		// as after typing the ninth digit or deleting back from ten.
		if (currentText.length() == 9) {
			activity.showProgress("正在查询订单...");
			String params = "supplier_id=" + MelvitiaApp.getInstance().getUser().id + "&consume_code=" + currentText;
			String encrypted = RequestHelper.encrypt(params, MelvitiaApp.getInstance().getAppKey());
			SupplierApi api = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
			api.consumeUser(activity, encrypted);
		}
	}
}
