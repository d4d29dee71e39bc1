package com.melvitia.ibeautystore.product;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads every link inside the intro web view and shows the fragment's loading layout and progress
 * timer from page start until page finish.
 */
class SalonerModiWebViewClient extends WebViewClient {
    final SalonerModiProductsFragment fragment;

    SalonerModiWebViewClient(SalonerModiProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading here keeps the navigation in this view instead of handing
        // the URL to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (fragment.loadingLayout.getVisibility() == View.GONE) {
            fragment.loadingLayout.setVisibility(View.VISIBLE);
        }
        // Starting the timer here and cancelling it in onPageFinished limits the progress
        // animation to the time a page takes to load.
        fragment.startProgressTimer();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.introWebView.setVisibility(View.VISIBLE);
        fragment.progressTimer.cancel();
    }
}
