/*
 * Volley error callback for login. It logs the error and any response body, writes the body to the
 * log file, sets the Event's flags to -1 and its tag to the error message, and passes the Event to
 * the callback. Use create, which sets result and callback; onErrorResponse dereferences both.
 */
package com.melvitia.ibeautystore.utils.io.imp;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.utils.LogUtils;

public class LoginErrorListener implements Response.ErrorListener {

	private Event result;
	private EventListener callback;

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("LOGIN - ERROR", error.getMessage(), error);
		if (error != null && error.networkResponse != null) {
			byte[] errorBytes = error.networkResponse.data;

			// The body bytes are decoded in the platform default charset.
			Log.e("LOGIN-ERROR", new String(errorBytes), error);

			LogUtils.writeLogFile(new String(errorBytes), error);
		}
		result.flags = -1;
		result.tag = error.getMessage();

		callback.onEvent(result);
	}

	public static LoginErrorListener create(Event result, EventListener callback) {
		LoginErrorListener container = new LoginErrorListener();
		container.result = result;
		container.callback = callback;
		return container;
	}

}
