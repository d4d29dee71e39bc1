/*
 * Lays out a two-tab bill page: a header with the store and barber amounts passed as "salonNum"
 * and "salonerNum", a tab strip, a sliding cursor image and a ViewPager with one
 * IncomeDetailPagerFragment per role. The "type" argument picks the title, with "1" giving the
 * unpaid one, and is handed on to both pages, so initContent has to run before initPager. Tab taps
 * and page changes go to listener objects built with this fragment.
 */
package com.melvitia.ibeautystore.home;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.home.ui.IncomeViewPagerAdapter;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class IncomeDetailFragment extends MelvitiaFragment {
	public static final String detailTitle="账单明细";
	public static final String unpaidTitle="未提现收入明细";
	private String type;
	/**
	 * Index 0 is the supplier page and 1 the barber page, the same order as tabViews and
	 * amountViews.
	 */
	private ArrayList<IncomeDetailPagerFragment> pagerFragments;
	private ArrayList<TextView> tabViews;
	private TextView tabSalonView;
	private TextView tabSalonerView;
	/**
	 * Parallel to tabViews: selectTab colors the label and the amount at the same index.
	 */
	private ArrayList<TextView> amountViews;
	
	private TextView salonNumView;
	private TextView salonerNumView;

	ViewPager pager;
	View guideLayout;
	private View rootView;
	
	/**
	 * Starts on tab 0, the store tab.
	 */
	int selectedTab = 0;
	ImageView cursor;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_income_detail,container,false);
		guideLayout=rootView.findViewById(R.id.guide_layout);
		initContent();
		initCursor();
		initPager();
		return rootView;
	}
	public void initContent(){
		type=getArguments().getString("type");
		// Any type other than "1" gets the full bill title.
		initTitle(rootView,type.equals("1")?unpaidTitle:detailTitle, true);
		amountViews=new ArrayList<TextView>();
		salonNumView=(TextView)rootView.findViewById(R.id.salon_num);
		// The amounts come in already formatted; only the unit is appended.
		salonNumView.setText(getArguments().getString("salonNum")+"元");
		salonerNumView=(TextView)rootView.findViewById(R.id.saloner_num);
		salonerNumView.setText(getArguments().getString("salonerNum")+"元");
		amountViews.add(salonNumView);
		amountViews.add(salonerNumView);
		
		tabViews=new ArrayList<TextView>();
		tabSalonView=(TextView)rootView.findViewById(R.id.tv_guid1);
		tabSalonerView=(TextView)rootView.findViewById(R.id.tv_guid2);
		tabViews.add(tabSalonView);
		tabViews.add(tabSalonerView);
		LinearLayout layout1=(LinearLayout)rootView.findViewById(R.id.tv_guid1_l);
		LinearLayout layout2=(LinearLayout)rootView.findViewById(R.id.tv_guid1_2);
		IncomeDetailTabClickListener listener=new IncomeDetailTabClickListener(this);
		layout1.setOnClickListener(listener);
		layout2.setOnClickListener(listener);
		selectTab(selectedTab);
	}

	public void initCursor(){
		cursor=(ImageView)rootView.findViewById(R.id.cursor);
		ViewGroup.LayoutParams layoutParems=cursor.getLayoutParams();
		// The cursor view spans half the screen, the width of one tab.
		layoutParems.width=AppUtil.getScreenWidth(activity)/2;
		cursor.setLayoutParams(layoutParems);
		
		cursorWidth=BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();
		// The offset centers the bitmap in its half: on a 1080 px wide screen with a 200 px cursor
		// image, (540 - 200) / 2 = 170.
		cursorOffset=((AppUtil.getScreenWidth(activity)/2)-(cursorWidth))/2;	//计算初始偏移量
		Matrix matrix=new Matrix();
		matrix.postTranslate(cursorOffset,0);
		cursor.setImageMatrix(matrix);
	}
	int cursorWidth;
	int cursorOffset;
	public void initPager(){
		pager=(ViewPager)rootView.findViewById(R.id.viewpager);
		// With two pages, a limit of 1 keeps the other page alive while one is shown.
		pager.setOffscreenPageLimit(1);
		IncomeDetailPagerFragment fragment1=new IncomeDetailPagerFragment();
		fragment1.setType(type);
		fragment1.setRole("supplier");
		
		IncomeDetailPagerFragment fragment2=new IncomeDetailPagerFragment();
		fragment2.setType(type);
		fragment2.setRole("barber");
		
		pagerFragments=new ArrayList<IncomeDetailPagerFragment>();
		pagerFragments.add(fragment1);
		pagerFragments.add(fragment2);
		pager.setCurrentItem(0);
		IncomeViewPagerAdapter adapter=new IncomeViewPagerAdapter(getActivity().getSupportFragmentManager(), pager, pagerFragments);
		// The adapter gets the pager and both pages; this fragment keeps no reference to it after
		// setting its page listener.
		adapter.setPageListener(new IncomeDetailPageListener(this));
	}

	/**
	 * Resets every label and amount to c8, then marks the chosen index in c1; tabIndex must be 0
	 * or 1, since both lists hold two views.
	 */
	void selectTab(int tabIndex) {
		for (int i = 0; i < tabViews.size(); i++) {
			TextView tv = tabViews.get(i);
			TextView tvDetail = amountViews.get(i);
			if (tv != null)
				tv.setTextColor(getResources().getColor(R.color.c8));
			if(tvDetail!=null){
				tvDetail.setTextColor(getResources().getColor(R.color.c8));
			}
		}
		tabViews.get(tabIndex).setTextColor(getResources().getColor(R.color.c1));
		amountViews.get(tabIndex).setTextColor(getResources().getColor(R.color.c1));
	}
	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
