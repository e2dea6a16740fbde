/*
 * Hashes the UTF-8 bytes of a text with MD5 and hex-encodes the digest through MD5Util.toHex.
 */
package com.alterio.sdk.util;

import com.alterio.autoupdate.MD5Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UtilMD5 {
	/** The MD5 of the text's UTF-8 bytes, as lower-case hex. */
	public static String getMD5(String text) {
		try {
			return MD5Util.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
			// turned into unchecked ones.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
