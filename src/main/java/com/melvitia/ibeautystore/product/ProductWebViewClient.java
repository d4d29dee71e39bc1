/*
 * Shows a loading layout while the fragment's web view loads a page, and reveals the web view once
 * the page finishes. The fragment's progress timer starts when a page starts loading and is
 * cancelled when it finishes.
 */
package com.melvitia.ibeautystore.product;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProductWebViewClient extends WebViewClient {

    final SalonerProductsFragment fragment;

    ProductWebViewClient(SalonerProductsFragment frag) {
        fragment = frag;
    }
    /**
     * Every link opens in this same web view, and returning true stops the system from handling
     * the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The check only acts when the layout is GONE, so a page started while it is already
        // showing leaves it as it is.
        if(fragment.webLoadingLayout.getVisibility() == View.GONE)
            fragment.webLoadingLayout.setVisibility(View.VISIBLE);
        fragment.startProgressTimer();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.webLoadingLayout.setVisibility(View.GONE);
        fragment.introWebView.setVisibility(View.VISIBLE);
        fragment.progressTimer.cancel();
    }
}
