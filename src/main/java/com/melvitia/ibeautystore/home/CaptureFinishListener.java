/*
 * Click listener that closes the given capture activity by calling finish on it.
 */
package com.melvitia.ibeautystore.home;

import android.view.View;

class CaptureFinishListener implements View.OnClickListener {
	final CaptureActivity activity;

	CaptureFinishListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
