/*
 * Click handler that closes the calendar dialog held by the CompleteInfoFragment it was built
 * with.
 */
package com.melvitia.ibeautystore.system;

import android.view.View;

class CalendarDismissListener implements View.OnClickListener
{
	private final CompleteInfoFragment	fragment;

	CalendarDismissListener(CompleteInfoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.calendarDialog.dismiss();
	}
}
