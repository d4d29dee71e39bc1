package com.melvitia.ibeautystore.utils.io.imp;

import android.content.Context;

import com.loopj.android.http.aj;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Client subclass bound to its HttpStorage. Its override passes every argument unchanged to the
 * parent, so behaviour matches the base client.
 */
class HttpClientAdapter extends com.loopj.android.http.b {
	final HttpStorage owner;

	HttpClientAdapter(HttpStorage httpstorage) {
		super();
		owner = httpstorage;
	}

	@Override
	protected com.loopj.android.http.g a(
			DefaultHttpClient defaulthttpclient,
			HttpContext httpcontext,
			HttpUriRequest httpurirequest,
			String s, aj responsehandlericeProtocolInterceptor,
			Context context) {
		
		return super.a(defaulthttpclient, httpcontext, httpurirequest, s, responsehandlericeProtocolInterceptor,
				context);

	}

}
