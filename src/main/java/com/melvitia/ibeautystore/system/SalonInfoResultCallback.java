/*
 * Value callback that ignores the key and value it receives and only asks the SalonInfoFragment to
 * refresh its address.
 */
package com.melvitia.ibeautystore.system;

import com.melvitia.ibeautystore.view.callback.ValueCallback;

class SalonInfoResultCallback implements ValueCallback
{
	private final SalonInfoFragment	fragment;

	SalonInfoResultCallback(SalonInfoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResult(int key, Object value)
	{
		fragment.refreshAddress();
	}
}
