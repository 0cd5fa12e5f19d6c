// Stand-in for the old Wi-Fi device-cloud SDK (com.xtremeprog.xpgconnect) for running the app on this host.
package com.xtremeprog.xpgconnect;

import java.util.concurrent.ConcurrentHashMap;

/** A device's answers, posted to the main looper after XPGWifiDevice.login / write (and setListener once logged in). */
public class XPGWifiDeviceListener {

	public void didLogin(XPGWifiDevice device, int result) {
	}

	/** dataMap: data-point name to value (binary points as Base64 text). */
	public void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
	}
}
