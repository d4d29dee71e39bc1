package com.melvitia.ibeautystore.utils.io.imp;

import java.util.HashMap;

/**
 * Map of parameters for HttpStorage to send. It has no byte or text form: getBytes, getString and
 * parse all return null.
 */
public class MapPayload extends AbstractPayload<HashMap<String, Object>> {

	@SuppressWarnings("unchecked")
	public MapPayload(@SuppressWarnings("rawtypes") Class type) {
		super(type);
	}

	@Override
	public byte[] getBytes() {
		return null;
	}

	@Override
	public HashMap<String, Object> parse(byte[] bytes, String charsetName) {
		return parseMap(bytes, charsetName);
	}

	public HashMap<String, Object> parseMap(byte[] bytes, String charsetName) {
		return null;
	}

	@Override
	public String getString() {
		return null;
	}

}
