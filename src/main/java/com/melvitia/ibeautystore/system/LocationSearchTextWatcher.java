/*
 * Reacts to edits in the LocationFragment search box. The clear button is visible only while the
 * box holds text. An empty trimmed keyword clears the suggestion list. Any other keyword asks the
 * suggestion search for matches in the current user's city.
 */
package com.melvitia.ibeautystore.system;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.utils.AppUtil;

class LocationSearchTextWatcher implements TextWatcher
{
	private final LocationFragment	fragment;

	LocationSearchTextWatcher(LocationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// This check uses the untrimmed text, so a box holding only spaces still shows the clear
		// button, while the trimmed keyword below is empty and the list is cleared.
		if (fragment.searchEdit.getText().toString() != null && !fragment.searchEdit.getText().toString().equals(""))
		{
			fragment.clearButton.setVisibility(View.VISIBLE);
		}
		else
		{
			fragment.clearButton.setVisibility(View.INVISIBLE);
		}
		fragment.keyword = s.toString().trim();
		if (!AppUtil.isNotEmpty(fragment.keyword))
		{
			fragment.searchAdapter.setSuggestions(null);
			fragment.searchAdapter.notifyDataSetChanged();
		}
		else
		{
			// If the user has no stored city, no request is sent and the earlier suggestions stay
			// on screen.
			if (AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().city))
			{
				fragment.suggestionSearch.requestSuggestion(new SuggestionSearchOption()
						.keyword(fragment.keyword).city(MelvitiaApp.getInstance().getUser().city));
			}
		}
	}
}
