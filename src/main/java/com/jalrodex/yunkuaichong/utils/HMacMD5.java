/*
 * Signs a string with HMAC-MD5 under the class's fixed key and returns the digest as uppercase
 * hex. Both the key and the text are taken as UTF-8 bytes.
 */
package com.jalrodex.yunkuaichong.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMacMD5 {
	private static final String KEY = "YOUR_HMAC_KEY";

	public static String encode(String encryptText) {
		String hex = null;
		SecretKeySpec key = null;
		try {
			key = new SecretKeySpec(KEY.getBytes("UTF-8"), "HmacMD5");
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(key);

			byte[] bytes = mac.doFinal(encryptText.getBytes("UTF-8"));
			StringBuffer hash = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending, and single digits
				// get a leading 0. Each byte gives two characters, e.g. 0x0A becomes "0A", so the
				// 16-byte digest yields 32 characters.
				String byteHex = Integer.toHexString(0xFF & bytes[i]);
				if (byteHex.length() == 1) {
					hash.append('0');
				}
				hash.append(byteHex);
			}
			hex = hash.toString();
		} catch (UnsupportedEncodingException | InvalidKeyException | NoSuchAlgorithmException e) {
		}
		// When an exception was caught, hex is still null, so null is returned without
		// uppercasing.
		if (!Utils.isStringEmpty(hex)) {
			hex = hex.toUpperCase();
		}
		return hex;
	}

}
