/*
 * Turns byte arrays into strings with UTF-8 named explicitly, whatever the platform default
 * charset is.
 */
package com.velrotro.wifidemo.utils;

import java.io.UnsupportedEncodingException;

public class ByteUtils {

	/** The bytes read as UTF-8. */
	public static String BytesToString(byte[] bytes) throws UnsupportedEncodingException {
		return new String(bytes, "UTF-8");
	}
}
