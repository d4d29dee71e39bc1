/*
 * Shows a slide carousel of images, taken either from a list of URLs or paths or from a list of
 * local files, set through setters before the view is created. onCreateView inflates the layout,
 * sets the title, with a delete action when showDelete is on, attaches a SliderAdapter to the
 * SliderLayout and adds one TextSliderView per image. setMode reacts to ACTION_DELETE by opening a
 * confirm dialog whose answer goes to GalleryDialogListener.
 */
package com.melvitia.ibeautystore.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.utils.DialogUtil;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.slider.SliderAdapter;
import com.melvitia.ibeautystore.utils.slider.SliderLayout;
import com.melvitia.ibeautystore.utils.slider.SliderTypes.BaseSliderView;
import com.melvitia.ibeautystore.utils.slider.SliderTypes.TextSliderView;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.io.File;
import java.util.List;

public class ImageGalleryFragment extends MelvitiaFragment  {

	// 控件启动Adapter；实现slider滚动及转换
	private SliderAdapter sliderAdapter;
	public static final String DEFAULT_TITLE = "图片轮播";

	// 组织图片url来加载图片
	private List<String> imageUrls;
	
	
	private  List<File> imageFiles;

	// 是否显示删除按钮
	private boolean showDelete = false;

	// 是否显示指示器
	private boolean showIndicator = true;

	// 轮播幻灯片
	private SliderLayout sliderLayout;

	
	/**
	 * Negative codes passed as the title action's mode and received back in setMode.
	 */
	public static final int ACTION_DELETE = -100;
	public static final int ACTION_OTHER = -200;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_image_gallery, container, false);
		initViews(rootView);
		return rootView;
	}

	/**
	 *  初始化界面
	 */
	private void initViews(View rootView) {
		
		//初始化标题
		if(showDelete){
			TouchTarget action = new TouchTarget();
			action.mode = ACTION_DELETE;
			action.upBackground = R.drawable.delete;
			
			// The fragment must be given arguments; a null getArguments() would throw here, while
			// a missing "title" only yields a null title.
			this.initTitleBar(rootView, getArguments()
					.getString("title"), true, true, action, null);
		  
		}else{
			this.initTitle(rootView, getArguments()
					.getString("title"), true);
		}
		
		sliderLayout= (SliderLayout)rootView.findViewById(R.id.gallery_slider);
		
		// 初始化轮播幻灯片
		sliderAdapter = new SliderAdapter(activity);
		// The adapter is attached while empty; loadSlides fills it afterwards.
		sliderLayout.setSliderAdapter(sliderAdapter);
		
		
		loadSlides();
	}

	/**
	 * 初始化幻灯片视图
	 */
	private void loadSlides() {
		
		
		// imageUrls takes priority: when both lists are set, imageFiles is ignored, and when
		// neither is, no slides are added.
		if (imageUrls != null) {
			for (String imagePath : imageUrls) {
				TextSliderView textSliderView = new TextSliderView(activity);
				
				// Entries starting with "http", which includes "https", load as given; others pass
				// through RequestHelper.withThumbnailUrl and are scaled to fit inside without
				// cropping.
				if(imagePath.startsWith("http")){
					textSliderView.image(imagePath);
				}else{
					// 设置图片并显示
					textSliderView.image(RequestHelper
							.withThumbnailUrl(imagePath)).setScaleType(
							BaseSliderView.ScaleType.CenterInside);
				}
				// URL slides get GallerySliderListener and errorDisappear(true); file slides below
				// get GallerySliderClickListener and no errorDisappear call.
				textSliderView.setOnSliderClickListener(new GallerySliderListener(this));
				textSliderView.errorDisappear(true);
				// 将这幻灯片添加到 SliderAdapter
				sliderAdapter.addSlider(textSliderView);
			}
		} else if (imageFiles != null) {
			for (File imagePath : imageFiles) {
				TextSliderView textSliderView = new TextSliderView(activity);
				textSliderView.setImageFile(imagePath);
				textSliderView.setOnSliderClickListener(new GallerySliderClickListener(this));
				sliderAdapter.addSlider(textSliderView);
			}
		}

		// Read only here, so setShowIndicator after the view is created has no effect until it is
		// rebuilt.
		if (showIndicator) {
			sliderLayout
					.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		}

	}

	@Override
	public void setMode(int action) {
		super.setMode(action);
		switch (action) {
		// Only ACTION_DELETE is handled; ACTION_OTHER and any other code only reach super.
		case ACTION_DELETE:
			DialogUtil.showConfirmDialog(activity, "是否删除?", "删除后无法恢复",
					true, new GalleryDialogListener(this));
			break;
		default:
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public boolean isShowIndicator() {
		return showIndicator;
	}

	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;

	}
	
	public List<String> getImageUrls() {
		return imageUrls;
	}

	/**
	 * Like setImageFiles and setShowDelete, this must be called before onCreateView, since the
	 * lists and flags are read only while building the view.
	 */
	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
	
	public List<File> getImageFiles() {
		return imageFiles;
	}

	public void setImageFiles(List<File> imageFiles) {
		this.imageFiles = imageFiles;
	}
	
	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}
}
