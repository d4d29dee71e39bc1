/*
 * Handles a location fix for LocationFragment. It closes the progress indicator first. When the
 * fix has a district, it stores the province, requests suggestions for the fix's address within
 * its city, shows that address and stops locating. Otherwise it shows a network-failure toast.
 */
package com.melvitia.ibeautystore.system;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.LocationUtils;

class LocationReceivedCallback implements LocationUtils.LocationCallback
{
	private final LocationFragment	fragment;

	LocationReceivedCallback(LocationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onLocation(BDLocation location)
	{
		fragment.dismissProgress();
		// A null location only closes the progress indicator and shows no toast.
		if (location != null)
		{
			if (AppUtil.isNotEmpty(location.getDistrict()))
			{
				fragment.province = location.getProvince();
				fragment.suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(""
						+ location.getAddrStr()).city(location.getCity()));
				fragment.searchEdit.setText(location.getAddrStr());
				fragment.locationUtils.stop();
			}
			else
			{
				fragment.showToast("定位失败,请检查网络");
			}
		}
	}
}
