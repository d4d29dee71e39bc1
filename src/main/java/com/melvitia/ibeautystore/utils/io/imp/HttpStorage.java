/*
 * A write-only storage that posts a map payload as a multipart form to a fixed URL through an
 * async client. Results go to the response handler given at construction. put acts only on
 * MapPayload, and get always returns null.
 */
package com.melvitia.ibeautystore.utils.io.imp;

import android.content.Context;

import com.melvitia.ibeautystore.utils.LogUtils;
import com.melvitia.ibeautystore.utils.io.Payload;
import com.melvitia.ibeautystore.utils.io.Storage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class HttpStorage implements Storage {

	private static String TAG = "HttpAsync";
	private Context context;
	private String url;
	private ResponseHandlerInterface responseHandler;

	/**
	 * Created in the field initializer, so it exists before the constructor sets its retry policy.
	 */
	private AsyncHttpClient client = new HttpClientAdapter(this);

	public HttpStorage(Context context,
			String url, ResponseHandlerInterface responseHandler) {
		this.context = context;
		this.url = url;
		this.responseHandler = responseHandler;

		// Up to 3 retries, with a 5000 ms timeout, for every later post.
		client.setMaxRetriesAndTimeout(3, 5000);

	}

	@Override
	public <T> void put(Payload<T> payload) {

		client.setURLEncodingEnabled(true);

		// Any other payload type is ignored and nothing is sent.
		if (payload instanceof MapPayload) {

			HashMap<String, Object> map = ((MapPayload) payload).getValue();

			RequestParams params = new RequestParams();
			params.setContentEncoding("UTF-8");

			// files and strings are sent as multipart parameters
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				String key = entry.getKey();

				Object value = entry.getValue();
				// File values are sent as binary parts. A missing file is logged and only that key
				// is dropped; the post still goes out. Values of other types are skipped.
				if (value instanceof File) {
					try {
						params.put(key, (File) value, "application/octet-stream");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						LogUtils.logInfo(TAG, key + ":::FileNotFoundException...");
					}

				} else if (value instanceof String) {
					params.put(key, (String) value);
				}
			}

			// Returns at once; the response handler receives the outcome later.
			client.post(context, url, params, responseHandler);
		}
	}

	@Override
	public <T> T get(Payload<T> payload) {
		return null;
	}

}
