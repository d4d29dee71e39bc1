/*
 * First-run guide that shows four images in a ViewPager, one ImageView each. onPageSelected
 * records the current page, and onPageScrolled ends the guide once a scroll reports the last page
 * while it is the selected one: it clears the app_first_ibeautystore flag, opens MainActivity and
 * finishes.
 */
package com.melvitia.ibeautystore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.melvitia.ibeautystore.utils.PrefsHelper;
import com.melvitia.ibeautystore.view.BasePagerAdapter;

import java.util.ArrayList;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager; // android-support-v4中的滑动组件
    /**
     * Filled in initViewPager in the order of guideImages, so page i shows guideImages[i].
     */
    private ArrayList<View> pageViews = new ArrayList<View>(); // 滑动的图片集合
    private int[] guideImages; // 图片资源的数组
    /**
     * -1 until the first value arrives from onPageSelected(int).
     */
    private int currentPage = -1;
    private PrefsHelper appPrefs;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_welecome);
        appPrefs = new PrefsHelper(this, "app_base_ibeautystore");
        // 初始化图片资源
        guideImages = new int[] {
                R.drawable.guide_01, R.drawable.guide_02,
                R.drawable.guide_03, R.drawable.guide_04 };
        // 初始化页面
        initViewPager();
    }

    /**
     * 初始化图片页面
     */
    @SuppressWarnings("deprecation")
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setBackgroundResource(guideImages[i]);
            pageViews.add(imageView);
        }

        PagerAdapter mPagerAdapter = new BasePagerAdapter(pageViews);

        viewPager.setAdapter(mPagerAdapter);
        // 绑定回调
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // With four images the last index is 3. currentPage starts at -1, so a scroll only matches
        // after onPageSelected(3) has run.
        if(position == currentPage && position == guideImages.length-1)
        {
            // Clearing the flag makes LoadingActivity open MainActivity instead of this guide on
            // later launches.
            appPrefs.putBoolean("app_first_ibeautystore", false);
            Intent i = new Intent(WelcomeActivity.this,MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }
}
