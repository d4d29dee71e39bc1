/*
 * Builds the store-order screen: a title bar with an edit action, five tab labels, a cursor under
 * the tabs, and a ViewPager of five OrderPagerFragment pages with order types 0, 2, 3, 4 and 6.
 * onCreateView runs initGuideViews, initCursor and initViewPager in that order, each reading
 * rootView. OrderTabClickListener and OrderPageListener receive this fragment, whose
 * package-private fields viewPager, cursorImage, currentIndex, cursorWidth and cursorOffset are
 * reachable from them. The edit action toggles the delete bar on the first page only.
 */
package com.melvitia.ibeautystore.home;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.home.ui.OrderViewPagerAdapter;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor") public class OrderFragment extends MelvitiaFragment {
	private ArrayList<OrderPagerFragment> pagerFragments;
	private ArrayList<TextView> guideViews;
	private HorizontalScrollView tabScrollView;
	public static final String STORE_ORDER_TITLE = "门店订单";
	ViewPager viewPager;
	ImageView cursorImage;
	View guideLayout;
	private TextView guideText1, guideText2, guideText3, guideText4, guideText5;
	/**
	 * Index of the selected tab, 0 to 4, starting on the first tab.
	 */
	int currentIndex = 0;
	private int screenWidth;
	/**
	 * cursorWidth is the cursor bitmap width in pixels; cursorOffset is the left margin that
	 * centers the cursor within one fifth of the screen width.
	 */
	int cursorWidth, cursorOffset;
	private View rootView;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order, container, false);
		guideLayout = rootView.findViewById(R.id.guide_layout);
		initGuideViews();
		initCursor();
		initViewPager();
		return rootView;
	}

	public void initGuideViews() {
		TouchTarget target = new TouchTarget();
		target.mode = SerialNumberCodes.serialViewCode46;
		// setMode below reacts to serialViewCode46, the mode set on this title-bar target, to
		// toggle edit and done.
		initTitleBar(rootView, STORE_ORDER_TITLE, true, true, target, "编辑");

		guideViews = new ArrayList<TextView>();
		guideText1 = (TextView) rootView.findViewById(R.id.tv_guid1);
		guideText2 = (TextView) rootView.findViewById(R.id.tv_guid2);
		guideText3 = (TextView) rootView.findViewById(R.id.tv_guid3);
		guideText4 = (TextView) rootView.findViewById(R.id.tv_guid4);
		guideText5 = (TextView) rootView.findViewById(R.id.tv_guid5);
		// List order must match the pager order, since highlightGuide indexes it by page position.
		guideViews.add(guideText1);
		guideViews.add(guideText2);
		guideViews.add(guideText3);
		guideViews.add(guideText4);
		guideViews.add(guideText5);

		// One shared listener serves all five labels.
		OrderTabClickListener listener = new OrderTabClickListener(this);
		// 添加点击事件
		guideText1.setOnClickListener(listener);
		guideText2.setOnClickListener(listener);
		guideText3.setOnClickListener(listener);
		guideText4.setOnClickListener(listener);
		guideText5.setOnClickListener(listener);
		// 初始选中的标签
		highlightGuide(currentIndex);
	}

	public void initCursor() {
		cursorImage = (ImageView) rootView.findViewById(R.id.cursor);
		// Decoded only to read the cursor's pixel width.
		Bitmap cursorBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cursor);
		cursorWidth = cursorBitmap.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 计算偏移量=(屏幕宽度/tab个数-游标宽度)/2
		cursorOffset = ((dm.widthPixels / 5) - cursorWidth) / 2;
		// For a 1080-pixel screen and a 60-pixel cursor, the offset above is (216 - 60) / 2 = 78,
		// so this translation centers the cursor under the first tab.
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		// 设置游标初始位置
		cursorImage.setImageMatrix(matrix);
	}

	public void initViewPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		// List positions 0 to 4 map to order types 0, 2, 3, 4 and 6 and must line up with the five
		// tab labels.
		OrderPagerFragment page0 = new OrderPagerFragment();
		page0.setOrderType("0");
		OrderPagerFragment page2 = new OrderPagerFragment();
		page2.setOrderType("2");
		OrderPagerFragment page3 = new OrderPagerFragment();
		page3.setOrderType("3");
		OrderPagerFragment page4 = new OrderPagerFragment();
		page4.setOrderType("4");
		OrderPagerFragment page6 = new OrderPagerFragment();
		page6.setOrderType("6");
		pagerFragments = new ArrayList<OrderPagerFragment>();
		pagerFragments.add(page0);
		pagerFragments.add(page2);
		pagerFragments.add(page3);
		pagerFragments.add(page4);
		pagerFragments.add(page6);
		viewPager.setCurrentItem(0);
		// The adapter is not kept in a field. It receives the pager and the page list, and page
		// changes go to OrderPageListener.
		new OrderViewPagerAdapter(getActivity().getSupportFragmentManager(), viewPager, pagerFragments).setPageListener(new OrderPageListener(this));
	}

	private void scrollTabIntoView(TextView tv) {
		int[] scrLoc = new int[2];
		tv.getLocationOnScreen(scrLoc);
		if ((scrLoc[0] - cursorOffset) < 0) {
			Log.i(STORE_ORDER_TITLE, "超出左屏幕");
			tabScrollView.smoothScrollTo(tv.getLeft(), 0);
		} else if ((scrLoc[0] + tv.getWidth()) > screenWidth) {

			Log.i(STORE_ORDER_TITLE, "超出右屏幕");
			Log.i(STORE_ORDER_TITLE, "移动像素点:" + ((scrLoc[0] + cursorOffset + tv.getWidth()) - screenWidth));
			tabScrollView.smoothScrollBy((scrLoc[0] + cursorOffset + tv.getWidth()) - screenWidth, 0);
		} else {
			tabScrollView.smoothScrollTo(tabScrollView.getScrollX(), 0);
		}
	}

	/**
	 * Resets every label to color c8, then marks the one at index with c1; an index outside 0 to 4
	 * makes get throw IndexOutOfBoundsException.
	 */
	void highlightGuide(int index) {
		for (TextView tv : guideViews) {
			if (tv != null) tv.setTextColor(getResources().getColor(R.color.c8));
		}
		guideViews.get(index).setTextColor(getResources().getColor(R.color.c1));
	}

	@Override
	public void setMode(int serialCode) {
		super.setMode(serialCode);
		// Toggles by comparing the right title text: edit switches to done and shows the delete
		// bar, and done switches back and hides it. Only page 0 (type 0) is affected, since only
		// that type creates selectedOrders.
		if (serialCode == SerialNumberCodes.serialViewCode46) {
			OrderPagerFragment f = pagerFragments.get(0);
			if (titleRightText.getText().equals("编辑")) {
				titleRightText.setText("完成");
				f.showDeleteBar();
			} else if (titleRightText.getText().equals("完成")) {
				titleRightText.setText("编辑");
				f.hideDeleteBar();
			}
		}
	}

	@Override public void onResume() {
		super.onResume();
	}

}
