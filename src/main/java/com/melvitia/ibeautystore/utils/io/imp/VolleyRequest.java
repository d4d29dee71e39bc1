/*
 * Before the payload parses the body, each response also updates the shared cookie from
 * Set-Cookie. The listener receives the parsed value on delivery. As a Storage it is write-only,
 * because get always returns null.
 */
package com.melvitia.ibeautystore.utils.io.imp;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.melvitia.ibeautystore.utils.AppConstants;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.io.Payload;
import com.melvitia.ibeautystore.utils.io.Storage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that is also a Storage. put fills the body and Cookie header before queueing,
 * and the payload parses each response.
 */
public class VolleyRequest<E> extends Request<E> implements Storage {

	private static String TAG = "HttpVolley";
	private static int TIMEOUT_MS = 10 * 1000; // timeout = 10s
	private final Response.Listener<E> listener;
	/**
	 * Parses every response body, and its type is the type handed to the listener.
	 */
	private Payload<E> payload;
	private byte[] body;
	private Map<String, String> headers;

	public VolleyRequest(int method, String url, Payload<E> payload,
			Response.Listener<E> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);

		this.listener = listener;
		this.payload = payload;

		// Starts with a mutable map so put can add Cookie. A map passed to setHeaders must also
		// accept put.
		headers = new HashMap<String, String>();
	}

	@Override
	protected void deliverResponse(E response) {
		this.listener.onResponse(response);

	}

	@Override
	protected Response<E> parseNetworkResponse(NetworkResponse response) {

		// Runs on Volley's network thread before parsing, so requests filled after this one send
		// the new cookie. A missing header leaves the stored cookie unchanged.
		RequestHelper.setCookie(response.headers.get("Set-Cookie"));

		// The payload parses the body with AppConstants.charsetUtf8; cache headers come from the
		// same response.
		return Response.success(this.payload.parse(
				response.data, AppConstants.charsetUtf8),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public byte[] getBody() {
		// Null until put, setBody or setBodyString sets it; in that case the request has no body.
		return this.body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setBodyString(String data) {
		try {
			this.body = data.getBytes(AppConstants.charsetUtf8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void put(Payload<T> payload) {
		// Only POST gets a body; other methods ignore the payload, even when it is non-null.
		if (getMethod() == Method.POST && payload != null) {
			setBody(payload.getBytes());
		}

		// Cookie is added only when the stored cookie is non-empty. getHeaders returns the live
		// map, so the put lands in the headers Volley sends.
		if (RequestHelper.getCookie() != null
				&& !RequestHelper.getCookie().isEmpty()) {
			try {

				getHeaders().put("Cookie", RequestHelper.getCookie());

			} catch (AuthFailureError e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public <T> T get(Payload<T> payload) {
		return null;
	}

}
