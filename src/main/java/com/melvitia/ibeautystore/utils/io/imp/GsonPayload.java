/*
 * Converts its value to and from JSON with Gson. parse also stores the parsed object as the
 * current value, so getValue returns it afterwards.
 */
package com.melvitia.ibeautystore.utils.io.imp;

import com.melvitia.ibeautystore.utils.LogUtils;
import com.google.gson.Gson;

public class GsonPayload<T> extends AbstractPayload<T> {

	private static String TAG = "GsonContainer";

	public GsonPayload(Class<T> type) {
		super(type);
	}

	@Override
	public T parse(byte[] bytes, String charsetName) {
		// Decodes the bytes in the platform default charset; charsetName is not used.
		T container = new Gson().fromJson(new String(bytes), getType());
		setValue(container);
		return container;
	}

	@Override
	public String getString() {
		// A null value gives an empty string rather than the text "null".
		String result = "";
		if (getValue() != null) {
			Gson gson = new Gson();
			result = gson.toJson(getValue());
		}

		if (result != null) {
			LogUtils.logInfo(TAG, result);
		}
		return result;
	}

	@Override
	public byte[] getBytes() {
		return getString().getBytes();
	}

	public static <T> GsonPayload<T> create(Class<T> type) {
		return new GsonPayload<T>(type);
	}

}
