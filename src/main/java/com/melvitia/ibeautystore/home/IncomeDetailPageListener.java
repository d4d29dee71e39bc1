/*
 * Slides the tab cursor of IncomeDetailFragment to the newly selected page and then updates the
 * tab labels through selectTab; the fragment's cursorOffset, cursorWidth and selectedTab fields
 * drive the movement.
 */
package com.melvitia.ibeautystore.home;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.melvitia.ibeautystore.home.ui.IncomeViewPagerAdapter;

class IncomeDetailPageListener extends IncomeViewPagerAdapter.PageChangeListener {
	final IncomeDetailFragment fragment;
	IncomeDetailPageListener(IncomeDetailFragment fragment){this.fragment = fragment;}
	@Override
	public void onPageSelected(int position) {
		int step = fragment.cursorOffset * 2 + fragment.cursorWidth;// 两个相邻页面的偏移量
		// The start x is the old tab's slot and the end x the new one's; for example, offset 20
		// and width 100 give a step of 140, so going from tab 0 to tab 1 slides from 0 to 140 px.
		Animation animation = new TranslateAnimation(step * fragment.selectedTab, step * position, 0, 0);// 平移动画
		// Updated only after the animation is built, because the start x above needs the previous
		// tab.
		fragment.selectedTab = position;

		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200); // 动画的持续时间
		fragment.cursor.startAnimation(animation);
		fragment.selectTab(position);
	}
}
