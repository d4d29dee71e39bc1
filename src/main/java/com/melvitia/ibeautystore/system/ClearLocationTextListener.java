/*
 * Click handler that empties the search text field of the LocationFragment it was built with by
 * setting it to an empty string.
 */
package com.melvitia.ibeautystore.system;

import android.view.View;

class ClearLocationTextListener implements View.OnClickListener
{
	private final LocationFragment	fragment;

	ClearLocationTextListener(LocationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.searchEdit.setText("");
	}
}
