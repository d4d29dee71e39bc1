/*
 * Forwards the suggestion list from a map suggestion search to LocationFragment. A null result, or
 * a result without a suggestion list, is ignored, so the shown list keeps its earlier entries.
 */
package com.melvitia.ibeautystore.system;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;

class SuggestionResultListener implements OnGetSuggestionResultListener
{
	private final LocationFragment	fragment;

	SuggestionResultListener(LocationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result)
	{
		if (result != null && result.getAllSuggestions() != null)
		{
			fragment.updateSuggestions(result.getAllSuggestions());
		}
	}
}
