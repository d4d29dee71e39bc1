/*
 * Maps taps on the five order tab labels to pager pages 0 to 4, and shows the guide layout only
 * for the first tab.
 */
package com.melvitia.ibeautystore.home;

import android.view.View;

import com.melvitia.ibeautystore.R;

class OrderTabClickListener implements View.OnClickListener {
	final OrderFragment fragment;
	OrderTabClickListener(OrderFragment fragment){this.fragment = fragment;}
	@Override
	public void onClick(View v) {
		// The guide is hidden for every tap first; only the tv_guid1 case shows it again, which
		// matches OrderPageListener's page-0 rule.
		fragment.guideLayout.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.tv_guid1:
			fragment.guideLayout.setVisibility(View.VISIBLE);
			fragment.viewPager.setCurrentItem(0);

			break;
		case R.id.tv_guid2:
			fragment.viewPager.setCurrentItem(1);
			break;
		case R.id.tv_guid3:
			fragment.viewPager.setCurrentItem(2);
			break;
		case R.id.tv_guid4:
			fragment.viewPager.setCurrentItem(3);
			break;
		case R.id.tv_guid5:
			fragment.viewPager.setCurrentItem(4);
			break;
		// Unknown ids leave the guide hidden and the page unchanged.
		default:
			break;
		}

	}
}
