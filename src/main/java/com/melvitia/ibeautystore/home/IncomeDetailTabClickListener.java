/*
 * Handles taps on the two income-detail tab labels by hiding the guide layout and switching the
 * pager to page 0 or 1.
 */
package com.melvitia.ibeautystore.home;

import android.view.View;

import com.melvitia.ibeautystore.R;

class IncomeDetailTabClickListener implements View.OnClickListener {
	final IncomeDetailFragment fragment;
	IncomeDetailTabClickListener(IncomeDetailFragment fragment){this.fragment = fragment;}
	@Override
	public void onClick(View v) {
		fragment.guideLayout.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.tv_guid1_l:
			// Cursor movement is left to page-change callbacks; ViewPager fires none when the page
			// is already current.
			fragment.pager.setCurrentItem(0);

			break;
		case R.id.tv_guid1_2:
			fragment.pager.setCurrentItem(1);
			break;
		// Any other view id only hides the guide.
		default:
			break;
		}
		
	}
}
