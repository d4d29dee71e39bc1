/*
 * Reacts to page changes in the order pager. It shows the guide layout only on page 0 and slides
 * the cursor image from the previous page's tab to the new one. It then highlights the matching
 * guide through OrderFragment.highlightGuide.
 */
package com.melvitia.ibeautystore.home;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.melvitia.ibeautystore.home.ui.OrderViewPagerAdapter;

class OrderPageListener extends OrderViewPagerAdapter.PageChangeListener {
	final OrderFragment fragment;
	OrderPageListener(OrderFragment fragment){this.fragment = fragment;}
	@Override
	public void onPageSelected(int position) {

		if (position == 0) {
			fragment.guideLayout.setVisibility(View.VISIBLE);
		} else {
			fragment.guideLayout.setVisibility(View.GONE);
		}
		int step = fragment.cursorOffset * 2 + fragment.cursorWidth;// 两个相邻页面的偏移量
		// With step = 2 × cursorOffset + cursorWidth, values of 15 and 90 give 120, so going from
		// page 2 to page 0 slides from 240 to 0 px.
		Animation animation = new TranslateAnimation(step * fragment.currentIndex, step
				* position, 0, 0);// 平移动画
		// Set after the animation is built, because its start x needs the old index.
		fragment.currentIndex = position;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);
		fragment.cursorImage.startAnimation(animation);
		fragment.highlightGuide(position);
	}
}
