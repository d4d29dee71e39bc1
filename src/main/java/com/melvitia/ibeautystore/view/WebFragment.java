package com.melvitia.ibeautystore.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.libary.CustomView.CircleProgressBar;

import java.util.Timer;

/**
 * Shows the page at argument "link" under the title in argument "data". A timer moves the
 * progress circle while a page loads.
 */
public class WebFragment extends MelvitiaFragment {
    int progress;
    CircleProgressBar progressBar;
    View progressLayout;
    Timer progressTimer;
    private static final int PROGRESS_PERIOD = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        initTitle(view, getArguments().getString("data"), true);
        progressLayout = view.findViewById(R.id.web_fragment_loading);
        progressBar = (CircleProgressBar) view.findViewById(R.id.web_fragment_progress);
        WebView webView = (WebView) view.findViewById(R.id.web_fragment_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebFragmentViewClient(this));
        webView.loadUrl(getArguments().getString("link"));
        return view;
    }

    /**
     * Restarts the count from zero; a timer of an earlier page that did not finish is stopped.
     */
    void startProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progress = 0;
        progressLayout.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        progressTimer = new Timer(false);
        progressTimer.schedule(new WebProgressTimerTask(this, handler, new WebProgressRunnable(this, new WebProgressHandler(this))), 0, PROGRESS_PERIOD);
    }
}
