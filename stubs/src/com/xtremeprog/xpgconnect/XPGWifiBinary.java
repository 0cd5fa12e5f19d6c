// Stand-in for the old Wi-Fi device-cloud SDK (com.xtremeprog.xpgconnect) for running the app on this host.
package com.xtremeprog.xpgconnect;

import android.util.Base64;

/** Binary data points travel in the JSON as Base64 text. */
public class XPGWifiBinary {

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
