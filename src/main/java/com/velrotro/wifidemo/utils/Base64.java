/*
 * Decodes Base64 text through the Android platform decoder, so callers need no direct android.util
 * reference.
 */
package com.velrotro.wifidemo.utils;

public class Base64 {

	/** Decodes standard Base64 (android.util.Base64.DEFAULT); bad input throws IllegalArgumentException. */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
