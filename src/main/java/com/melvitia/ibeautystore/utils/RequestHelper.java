/*
 * Static helpers for building API requests: a cached user-agent string, base-URL joining, query
 * strings, signed URLs, a shared session cookie, and base64-plus-cipher string encryption.
 * buildSignedUrl and buildSignedImageUrl add nonce, timestamp and a SHA-1 signature to the params,
 * then pass them to buildUrl, which prefixes withBaseUrl. The cookie is process-wide static state,
 * written by setCookie and read by getCookie. encrypt and decrypt form a pair: decrypt reverses
 * the cipher first and the base64 step second.
 */
package com.melvitia.ibeautystore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.android.volley.Response;
import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.utils.io.Payload;
import com.melvitia.ibeautystore.utils.io.imp.VolleyRequest;
import com.melvitia.libary.crypto.Crypter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestHelper {
	/**
	 * Built lazily by getUserAgent and reused by every later call, whatever context is passed.
	 */
	private static String userAgent = null;
	/**
	 * Session cookie shared by all requests; it starts empty, and VolleyRequest only sends it when
	 * it is non-empty.
	 */
	private static String cookie = "";

	private static final String APP_NAME = "ibeautystore";
	private static final String ALPHANUMERIC = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String getUserAgent(Context context) {
		// Computed once. If the package lookup fails, the bare app name stays cached and the
		// lookup is not retried.
		if (userAgent == null) {
			userAgent = APP_NAME;

			try {
				String packageName = context.getPackageName();
				String versionName = context.getPackageManager()
						.getPackageInfo(packageName, 0).versionName;
				// Example: package a.b at version 1.2 gives "ibeautystore (a.b/1.2)".
				userAgent += " (" + packageName + "/" + versionName + ")";

				LogUtils.logDebug(APP_NAME, "User agent set to: " + userAgent);
			} catch (PackageManager.NameNotFoundException e) {
				LogUtils.logErrorWithThrowable(APP_NAME,
						"Unable to find self by package name", e);
			}
		}

		return userAgent;
	}

	/**
	 * to get the full url for api
	 */
	public static String withBaseUrl(String url) {
		return new StringBuffer().append(AppConstants.apiBaseUrl).append(url)
				.toString();
	}

	public static String withThumbnailUrl(String url){
		// Prefixes the image base URL and appends a fixed 800x800 thumbnail query to the path.
		return new StringBuffer().append(AppConstants.imageBaseUrl).append(url).append("?imageMogr2/thumbnail/800x800").toString();
	}
	
	public static String buildUrl(String action, Map<String, String> params) {
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		int i = 0;
		StringBuffer url = new StringBuffer();
		url.append(action);
		url.append("?");

		// Joins entries as key=value in the map's iteration order, appending keys and values as
		// given. Example: action list with {a=1, b=2} gives list?a=1&b=2 after the base URL. An
		// empty map leaves a trailing "?".
		int size = params.size();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();

			url.append(entry.getKey());
			url.append("=");

			url.append(entry.getValue());
			// The counter stops a trailing "&" after the last pair.
			if (i < (size - 1)) {
				url.append("&");
			}
			i++;
		}

		return withBaseUrl(url.toString());
	}

	public static String buildSignedUrl(String action, Map<String, String> params) {

		// Seconds since the epoch, plus the offset reported by the application singleton.
		long timeSpan = (System.currentTimeMillis() / 1000)
				+ MelvitiaApp.getInstance().getServerTimeOffset();
		String timestamp = "" + timeSpan;
		String nonce = randomString(6);
		// the signature is made from the sorted app key, timestamp and nonce
		String[] array = { MelvitiaApp.getInstance().getAppKey(), timestamp, nonce };
		// Sorting fixes the concatenation order. Example: {"key", "1700", "x1y2z3"} sorts to
		// "1700", "key", "x1y2z3", giving "1700keyx1y2z3".
		Arrays.sort(array);
		String signature = array[0] + array[1] + array[2];

		// A null map is replaced by a new one. A caller's map is modified in place and gains
		// nonce, timestamp and signature.
		if (params == null) {
			params = new HashMap<String, String>();
		}

		params.put("nonce", nonce);
		params.put("timestamp", timestamp);
		// Only the SHA-1 hex of the sorted concatenation goes into params; the app key itself is
		// never added.
		params.put("signature", sha1(signature));

		return buildUrl(action, params);
	}

	/**
	 * Signs exactly as buildSignedUrl does, and also adds img_type when imgType is non-null.
	 */
	public static String buildSignedImageUrl(String action, Map<String, String> params, String imgType) {

		long timeSpan = (System.currentTimeMillis() / 1000)
				+ MelvitiaApp.getInstance().getServerTimeOffset();
		String timestamp = "" + timeSpan;
		String nonce = randomString(6);
		// the signature is made from the sorted app key, timestamp and nonce
		String[] array = { MelvitiaApp.getInstance().getAppKey(), timestamp, nonce };
		Arrays.sort(array);
		String signature = array[0] + array[1] + array[2];

		if (params == null) {
			params = new HashMap<String, String>();
		}

		if(imgType != null){
			params.put("img_type", imgType);
		}
		
		params.put("nonce", nonce);
		params.put("timestamp", timestamp);
		params.put("signature", sha1(signature));

		return buildUrl(action, params);
	}
	
	public static <E> VolleyRequest<E> newRequest(int method,
			String url, Payload<E> payload, Response.Listener<E> listener,
			Response.ErrorListener errorListener) {

		// The returned request is not queued here; StorageManager.put fills it and then adds it to
		// the request queue.
		return new VolleyRequest<E>(method, url, payload, listener,
				errorListener);
	}

	public static void setCookie(String cookie) {
		// A null cookie never clears the stored one, so a response without Set-Cookie keeps the
		// previous session.
		if (cookie != RequestHelper.cookie && cookie != null) {
			RequestHelper.cookie = cookie;
		}
	}

	public static String getCookie() {
		return RequestHelper.cookie;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 40 lowercase hex
	 * digits.
	 */
	public static String sha1(String signature) {
		byte[] out = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(signature.getBytes());

			out = digest.digest();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return toHex(out);
	}

	public static String toHex(byte[] bytes) {
		String res = "";
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps negative bytes to 0..255, and single digits get a leading
			// zero. Examples: byte -1 gives ff; byte 10 gives 0a.
			String b = Integer.toHexString(bytes[i] & 0xFF);
			if (b.length() == 1) {
				res += "0" + b;
			} else {
				res += b;
			}
		}
		return res;
	}

	/**
	 * 加密
	 */
	public static String encrypt(String strMing) {
		return encrypt(strMing, null);
	}

	/**
	 * 加密
	 */
	public static String encrypt(String strMing, String strPwd) {
		// Stays empty if any step throws, since the exception is only printed; an empty result can
		// therefore mean failure.
		String result = "";
		try {

			// encode base64
			String base64Ming = new String(Base64.encode(strMing.getBytes(), 0));

			// to safe url
			base64Ming = base64Ming.replace("-", "+");
			base64Ming = base64Ming.replace("/", "_");
			base64Ming = base64Ming.replace("=", "");

			// A null password selects the crypter's no-argument constructor.
			Crypter crypter = (strPwd == null) ? new Crypter()
					: new Crypter(strPwd);
			result = crypter.encrypt(base64Ming);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 解密
	 */
	public static String decrypt(String strSecret) {
		return decrypt(strSecret, null);
	}

	/**
	 * 解密
	 */
	public static String decrypt(String strSecret, String strPwd) {
		// Stays empty if the cipher or base64 decoding throws, since the exception is only
		// printed.
		String result = "";
		try {
			Crypter crypter = (strPwd != null) ? new Crypter(
					strPwd) : new Crypter();
			String base64Secret = crypter.decrypt(strSecret);

			// undo encrypt's '/' to '_' swap, then decode base64
			result = new String(Base64.decode(base64Secret.replace("_", "/").getBytes(), 0));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static int randomInt(int n) {
		// nextInt(n + 1) yields 0..n inclusive, so randomInt(alphaLen - 1) can pick any index of
		// the 62-character alphabet.
		return RANDOM.nextInt(n + 1);
	}

	private static String randomString(int len) {
		StringBuffer buffer = new StringBuffer();
		int alphaLen = ALPHANUMERIC.length();
		for (int i = 0; i < len; i++) {
			buffer.append(ALPHANUMERIC.charAt(randomInt(alphaLen - 1)));
		}
		return buffer.toString();
	}

}
