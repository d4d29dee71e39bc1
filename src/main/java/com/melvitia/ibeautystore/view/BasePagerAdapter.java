/*
 * Feeds a ViewPager from a list of pre-built views, adding the view at a position when the pager
 * asks for it and removing it when the pager drops it. The view itself is the page key, so
 * isViewFromObject compares by identity.
 */
package com.melvitia.ibeautystore.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BasePagerAdapter  extends PagerAdapter {
	

	private List<View> views = new ArrayList<View>();
	
	public BasePagerAdapter(List<View> views) {
	    super();
	    // The caller's list is held as is, not copied.
	    this.views = views;
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
	}

}
