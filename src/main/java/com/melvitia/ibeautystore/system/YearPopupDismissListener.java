/*
 * Click handler that closes the year popup held by the CompleteInfoFragment it was built with.
 */
package com.melvitia.ibeautystore.system;

import android.view.View;

class YearPopupDismissListener implements View.OnClickListener
{
	private final CompleteInfoFragment	fragment;

	YearPopupDismissListener(CompleteInfoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.yearPopup.dismiss();
	}
}
