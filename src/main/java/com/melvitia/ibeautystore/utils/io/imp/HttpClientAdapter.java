/*
 * An async HTTP client subclass that keeps a reference to its owning HttpStorage. Its sendRequest
 * override passes every argument straight to the parent, so requests behave as they do in the base
 * client.
 */
package com.melvitia.ibeautystore.utils.io.imp;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

class HttpClientAdapter extends AsyncHttpClient {
	final HttpStorage owner;

	HttpClientAdapter(HttpStorage httpStorage) {
		super();
		owner = httpStorage;
	}

	@Override
	protected RequestHandle sendRequest(
			DefaultHttpClient client,
			HttpContext httpContext,
			HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler,
			Context context) {
		
		return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler,
				context);

	}

}
