/*
 * Volley success callback for login. It sets the Event's flags to 1 when retStatus is "1" and to 0
 * otherwise, including for a null response. It then stores the response as extra and notifies the
 * callback.
 */
package com.melvitia.ibeautystore.utils.io.imp;

import com.android.volley.Response;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.model.ResponseModel;

public class LoginSuccessListener<T extends ResponseModel> implements Response.Listener<T> {
	private Event result;
	private EventListener callback;

	@Override
	public void onResponse(T response) {
		// Calling "1".equals(...) avoids a separate null check on retStatus.
		if (response != null && "1".equals(response.retStatus)) {
			// login success
			result.flags = 1;
		} else {
			// login failed
			result.flags = 0;
		}
		result.extra = response;
		callback.onEvent(result);
	}

	public static <E extends ResponseModel> LoginSuccessListener<E> create(
			Event result, EventListener callback) {
		LoginSuccessListener<E> container = new LoginSuccessListener<E>();
		container.result = result;
		container.callback = callback;

		return container;
	}
}
