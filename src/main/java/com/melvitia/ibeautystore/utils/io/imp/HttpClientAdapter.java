package com.melvitia.ibeautystore.utils.io.imp;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Client subclass bound to its HttpStorage. Its override passes every argument unchanged to the
 * parent, so behaviour matches the base client.
 */
class HttpClientAdapter extends com.loopj.android.http.AsyncHttpClient {
	final HttpStorage owner;

	HttpClientAdapter(HttpStorage httpstorage) {
		super();
		owner = httpstorage;
	}

	@Override
	protected com.loopj.android.http.RequestHandle sendRequest(
			DefaultHttpClient defaulthttpclient,
			HttpContext httpcontext,
			HttpUriRequest httpurirequest,
			String s, ResponseHandlerInterface responsehandlericeProtocolInterceptor,
			Context context) {
		
		return super.sendRequest(defaulthttpclient, httpcontext, httpurirequest, s, responsehandlericeProtocolInterceptor,
				context);

	}

}
