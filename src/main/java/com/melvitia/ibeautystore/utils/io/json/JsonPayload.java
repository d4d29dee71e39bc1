/*
 * Payload for a JSON object. parse delegates to JsonParser, and the text form is the object's
 * toString, or an empty string when no value is set. Unlike GsonPayload, parse does not store the
 * parsed object as the value.
 */
package com.melvitia.ibeautystore.utils.io.json;

import com.melvitia.ibeautystore.utils.JsonParser;
import com.melvitia.ibeautystore.utils.io.imp.AbstractPayload;

import org.json.JSONObject;

public class JsonPayload extends AbstractPayload<JSONObject> {

	@Override
	public JSONObject parse(byte[] bytes, String charsetName) {
		return parseJson(bytes, charsetName);
	}

	public JsonPayload() {
		super(JSONObject.class);
	}

	public JsonPayload(JSONObject data) {
		super(JSONObject.class);
		this.setValue(data);
	}

	public JSONObject parseJson(byte[] data, String charsetName) {
		return JsonParser.parse(data, charsetName);
	}

	@Override
	public byte[] getBytes() {
		// Encodes with the platform default charset.
		return getString().getBytes();
	}

	@Override
	public String getString() {
		JSONObject container = getValue();
		return (container != null) ? container.toString() : "";
	}

	public static JsonPayload create() {
		return new JsonPayload();
	}

}
