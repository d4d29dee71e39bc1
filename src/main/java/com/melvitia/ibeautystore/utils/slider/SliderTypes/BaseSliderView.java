package com.melvitia.ibeautystore.utils.slider.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.utils.PhotoLoader;
import com.melvitia.ibeautystore.utils.slider.SliderAdapter;

import java.io.File;

/**
 * One slide: a picture from a URL (through the app's Volley image loader) or from a file (through
 * PhotoLoader). The setters return the slide so calls can be chained.
 */
public abstract class BaseSliderView implements View.OnClickListener {
    protected final Context context;
    private String imageUrl;
    private File imageFile;
    private ScaleType scaleType = ScaleType.Fit;
    private boolean hideOnError;
    private Bundle extras;
    private OnSliderClickListener clickListener;
    private SliderAdapter adapter;

    public enum ScaleType {
        CenterInside, Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.imageUrl = url;
        return this;
    }

    public BaseSliderView setImageFile(File file) {
        this.imageFile = file;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * With true, a slide whose URL fails to load is taken out of its adapter.
     */
    public BaseSliderView errorDisappear(boolean disappear) {
        this.hideOnError = disappear;
        return this;
    }

    public BaseSliderView setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    /**
     * Called by SliderAdapter.addSlider.
     */
    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract View getView();

    /**
     * Sets the scale type and click handling of the slide's picture view and starts loading into it.
     */
    protected void bindImage(ImageView view) {
        view.setScaleType(scaleType == ScaleType.Fit ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_INSIDE);
        view.setOnClickListener(this);
        if (imageUrl != null) {
            MelvitiaApp.getInstance().getImageLoader().get(imageUrl, new SliderImageListener(this, view));
        } else if (imageFile != null) {
            PhotoLoader.getInstance().loadBitmapInto(imageFile.getAbsolutePath(), view, false);
        }
    }

    void onLoadFailed() {
        if (hideOnError && adapter != null) {
            adapter.removeSlider(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onSliderClick(this);
        }
    }
}
