package com.melvitia.ibeautystore.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Decodes a response body into a JSONObject. Returns null when the charset is unknown or the text
 * is no JSON object.
 */
public class JsonParser {
    private static final String TAG = LogUtils.tagForClass(JsonParser.class);

    public static JSONObject parse(byte[] data, String charsetName) {
        try {
            return new JSONObject(new String(data, charsetName));
        } catch (UnsupportedEncodingException e) {
            LogUtils.logErrorWithThrowable(TAG, "unsupported charset " + charsetName, e);
        } catch (JSONException e) {
            LogUtils.logErrorWithThrowable(TAG, "invalid json", e);
        }
        return null;
    }
}
