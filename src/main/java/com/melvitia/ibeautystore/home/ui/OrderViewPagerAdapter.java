/*
 * Runs a ViewPager of OrderPagerFragment pages, using each fragment's own view as the page object.
 * Fragments are attached to the FragmentManager on first instantiation. Page selection pauses the
 * previous fragment, resumes the new one and passes the event on to an optional
 * PageChangeListener. The constructor installs this object as the pager's adapter and page
 * listener, and currentPosition remembers the selected page for the next selection.
 */
package com.melvitia.ibeautystore.home.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.melvitia.ibeautystore.home.OrderPagerFragment;

import java.util.ArrayList;

public class OrderViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private ArrayList<OrderPagerFragment> fragments;
	private ViewPager viewPager;
	/**
	 * Begins at 0, the pager's initial page, so the first selection pauses fragment 0.
	 */
	private int currentPosition = 0;
	private PageChangeListener pageListener;
	private FragmentManager fragmentManager;

	public OrderViewPagerAdapter(FragmentManager fm, ViewPager viewPager, ArrayList<OrderPagerFragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fm;
		this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
		// Any listener set on the pager earlier is replaced here, so other code listens through
		// setPageListener.
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the fragment's view, so a plain identity check matches it.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The fragment itself stays in the FragmentManager; only its view leaves the container and
		// can be attached again later.
		container.removeView(fragments.get(position).getView());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		// Adding without a container and then executing pending transactions makes the fragment's
		// view available for getView right away.
		if (!fragment.isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(fragment, fragment.getClass().getSimpleName());
			ft.commit();
			fragmentManager.executePendingTransactions();

		}
		// An attached view is left in place, so it is not added to the container twice.
		if (fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}
		return fragment.getView();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public PageChangeListener getPageListener() {
		return pageListener;
	}

	public void setPageListener(PageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Scroll events are ignored while no listener is set.
		if (this.pageListener != null) {
			this.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

	}

	@Override
	public void onPageSelected(int position) {
		// Selecting page 3 from page 1 pauses fragment 1 and resumes fragment 3 only if that
		// fragment is added.
		fragments.get(currentPosition).onPause();// 暂停上一个fragment
		if (fragments.get(position).isAdded()) {
			fragments.get(position).onResume();
		}
		currentPosition = position;
		if (this.pageListener != null) {
			this.pageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (this.pageListener != null) {
			this.pageListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Empty default methods let a subclass override just the callbacks it cares about.
	 */
	public static class PageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		public void onPageSelected(int position) {}
		public void onPageScrollStateChanged(int state) {}
	}

}
