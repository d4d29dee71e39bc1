package com.melvitia.libary.crypto;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5 text cipher shared by the app and its server. The AES key is the MD5 of the
 * key string's UTF-8 bytes; the cipher text is lowercase hex of a random 16-byte IV followed by
 * the encrypted UTF-8 bytes.
 */
public class Crypter {
	private static final String DEFAULT_KEY = "libary.crypto.default";
	private final String key;

	public Crypter() {
		this(DEFAULT_KEY);
	}

	public Crypter(String key) {
		this.key = key;
	}

	public String encrypt(String s) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		return hex(iv) + hex(cipher(Cipher.ENCRYPT_MODE, iv).doFinal(s.getBytes("UTF-8")));
	}

	public String decrypt(String s) throws Exception {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(b, 16)).doFinal(b, 16, b.length - 16), "UTF-8");
	}

	private Cipher cipher(int mode, byte[] iv) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"),
				new IvParameterSpec(iv));
		return c;
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}
}
