/*
 * WebViewClient for WebFragment that keeps navigation inside the WebView, hands tel links to the
 * dialer, and drives the fragment's progress display: page start calls startProgress, page finish
 * hides progressLayout and cancels progressTimer.
 */
package com.melvitia.ibeautystore.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebFragmentViewClient extends WebViewClient {
final WebFragment fragment;

WebFragmentViewClient(final WebFragment fragment) {
    this.fragment = fragment;
}

@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {
    //点击拨号进入
    Uri uri = Uri.parse(url);
    // The literal-first equalsIgnoreCase also handles a null scheme; every non-tel URL loads in
    // this view, and returning true stops the system from opening it elsewhere.
    if (!"tel".equalsIgnoreCase(uri.getScheme())) {
        view.loadUrl(url);
    } else {
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // ACTION_DIAL opens the dialer with the number filled in without placing the call.
        fragment.activity.startActivity(intent);
    }
    return true;
}

//开始载入页面调用的，我们可以设定一个loading的页面
@Override
public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    fragment.startProgress();
}

//在页面加载结束时调用
@Override
public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    fragment.progressLayout.setVisibility(View.GONE);
    fragment.progressTimer.cancel();
}
}
