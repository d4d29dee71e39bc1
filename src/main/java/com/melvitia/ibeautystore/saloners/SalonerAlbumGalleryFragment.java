/*
 * Shows a saloner's album samples as a slider, one slide per sample, with a "current/total"
 * counter and the current sample's description. setModels must run before the view is created,
 * because initViews builds the slides from the list and fills the counter and text from the first
 * sample.
 */
package com.melvitia.ibeautystore.saloners;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.model.api.AbumSampleModle;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.slider.SliderAdapter;
import com.melvitia.ibeautystore.utils.slider.SliderLayout;
import com.melvitia.ibeautystore.utils.slider.SliderTypes.BaseSliderView;
import com.melvitia.ibeautystore.utils.slider.SliderTypes.TextSliderView;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;

import java.util.List;

public class SalonerAlbumGalleryFragment extends MelvitiaFragment {
	public static final String galleryTitle = "美发师作品集";
	private SliderLayout sliderLayout;
	private SliderAdapter sliderAdapter;
	/**
	 * Holds the same list object the caller passed in, so setModels' removal also changes the
	 * caller's list.
	 */
	List<AbumSampleModle> models;
	public static final int NOT_FOUND_CODE = -300;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_saloner_album_gallery, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view)
	{
		initTitle(view, galleryTitle, true);

		sliderLayout = (SliderLayout) view.findViewById(R.id.gallery_slider);
		sliderAdapter = new SliderAdapter(activity);

		sliderLayout.setSliderAdapter(sliderAdapter);

		// Each sample becomes one slide showing the thumbnail of its first picture, so every
		// sample needs at least one entry in opus_img.
		for (AbumSampleModle model : models)
		{
			TextSliderView textSliderView = new TextSliderView(activity);
			textSliderView.image(RequestHelper.withThumbnailUrl(model.opus_img.get(0)))
					.setScaleType(BaseSliderView.ScaleType.CenterInside);
			textSliderView.errorDisappear(true);
			textSliderView.setOnSliderClickListener(new SalonerGallerySliderListener(SalonerAlbumGalleryFragment.this));
			sliderAdapter.addSlider(textSliderView);
		}

		sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

		TextView descriptionTV = (TextView) view.findViewById(R.id.gallery_intro);
		TextView numTV = (TextView) view.findViewById(R.id.gallery_num);
		TextView totalNumTv = (TextView) view.findViewById(R.id.gallery_num_total);
		// With four samples the labels read "1" and "/4". The first sample's description fills the
		// text, so the list must not be empty here.
		totalNumTv.setText("/" + models.size());
		descriptionTV.setMovementMethod(ScrollingMovementMethod.getInstance());
		numTV.setText("1");
		descriptionTV.setText(models.get(0).describe);

		sliderLayout.addOnPageChangeListener(new SalonerGalleryPageListener(SalonerAlbumGalleryFragment.this, numTV, descriptionTV));
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Removes only the first entry whose id is "-1". The break ends the loop right after the
	 * removal, so no index is read after the list shifts.
	 */
	public void setModels(List<AbumSampleModle> models)
	{
		this.models = models;

		// drop the placeholder entry
		for (int i = 0; i < models.size(); i++)
		{
			if (models.get(i).id.equals("-1"))
			{
				models.remove(i);
				break;
			}
		}

	}
}
