// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.listener;

import java.util.concurrent.ConcurrentHashMap;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public class GizDeviceOTAListener {
	/** The maps hold "latest" and "current"; they are empty (not null) on failure. */
	public void didCheckDeviceUpdate(GizWifiDevice device, GizWifiErrorCode result, ConcurrentHashMap<String, String> wifiVersion,
			ConcurrentHashMap<String, String> mcuVersion) {
	}
}
