// Stand-in for the old Wi-Fi device-cloud SDK (com.xtremeprog.xpgconnect) for running the app on this host.
package com.xtremeprog.xpgconnect;

/** A network a device in SoftAP mode can see (didGetSSIDList; this stand-in never sends one). */
public class XPGWifiSSID {

	/**
	 * Nothing in this stub sets ssid, so getSsid always gives null, whereas the SDK's objects
	 * carry the network name.
	 */
	private String ssid;

	public String getSsid() {
		return ssid;
	}
}
