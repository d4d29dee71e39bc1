/*
 * Click handler that toggles the shop status through the SalonInfoFragment it was built with.
 */
package com.melvitia.ibeautystore.system;

import android.view.View;

class SalonInfoClickListener implements View.OnClickListener
{
	private final SalonInfoFragment	fragment;

	SalonInfoClickListener(SalonInfoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.toggleShopStatus();
	}
}
