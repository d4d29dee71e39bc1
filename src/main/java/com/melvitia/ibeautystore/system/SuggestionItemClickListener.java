/*
 * Turns a tapped suggestion in LocationFragment into a UserModel holding province, city, district,
 * coordinates as strings and the suggestion key. It passes that model to the fragment's callback
 * with key 1. A null item shows a no-results toast.
 */
package com.melvitia.ibeautystore.system;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.melvitia.ibeautystore.model.UserModel;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener
{
	private final LocationFragment	fragment;

	SuggestionItemClickListener(LocationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		fragment.selectedSuggestion = (SuggestionResult.SuggestionInfo) fragment.searchAdapter.getItem(position);
		if (fragment.selectedSuggestion != null)
		{
			UserModel user = new UserModel();
			// Province comes from fragment.province, which the location callback fills.
			user.province = fragment.province;
			// Concatenating with "" turns a null city or district into the text "null", not a null
			// field.
			user.city = "" + fragment.selectedSuggestion.city;
			user.district = "" + fragment.selectedSuggestion.district;
			// Longitude and latitude are read from the suggestion's point and turned into strings
			// the same way.
			user.longitude = "" + fragment.selectedSuggestion.pt.longitude;
			user.latitude = "" + fragment.selectedSuggestion.pt.latitude;
			user.key = fragment.selectedSuggestion.key;
			fragment.notifyCallback(1, user);
		}
		else
		{
			fragment.showToast("没有相应的搜索结果");
		}
	}
}
