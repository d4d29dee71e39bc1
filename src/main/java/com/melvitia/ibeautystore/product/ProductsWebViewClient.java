package com.melvitia.ibeautystore.product;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps link navigation inside the intro web view and shows a loading layout with a timed progress
 * bar while each page loads.
 */
class ProductsWebViewClient extends WebViewClient {
    final ProductsFragment fragment;

    ProductsWebViewClient(ProductsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link is loaded in this same view, and returning true stops the system from
        // handling the URL itself.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (fragment.loadingLayout.getVisibility() == View.GONE) {
            fragment.loadingLayout.setVisibility(View.VISIBLE);
        }
        // Each page start asks the fragment for a progress timer, and onPageFinished cancels
        // whichever timer the field then holds.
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
