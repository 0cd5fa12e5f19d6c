/*
 * Answers two Wi-Fi questions from system services: whether the active network is a connected
 * Wi-Fi link, and which SSID the current connection reports.
 */
package com.velrotro.wifidemo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetUtils {

	/** True when the active network is Wi-Fi and connected. */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that case yields false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI
				&& info.isConnected();
	}

	/**
	 * The SSID of the Wi-Fi connection as WifiManager gives it: may be quoted ("\"home\"") or
	 * "<unknown ssid>"; null when there is no connection info.
	 */
	public static String getCurentWifiSSID(Context context) {
		// The service is fetched from the application context rather than the caller's context, so
		// it is not tied to one Activity.
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		return info == null ? null : info.getSSID();
	}
}
