/*
 * Wraps the system WifiManager, fetched once from the application context, to turn Wi-Fi on, scan,
 * read scan results and saved networks, and join a network. CreateWifiInfo builds a configuration,
 * and addNetwork then registers it and switches to it. getScanResults reflects only the scans that
 * have completed, so results lag behind startScan.
 */
package com.velrotro.wifidemo.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Small wrapper over WifiManager.
 */
public class WifiAdmin {

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		// Enabling is requested only while Wi-Fi is off; the radio comes up asynchronously, so it
		// may still be down when this returns.
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/** The last scan's results, never null. */
	public List<ScanResult> getWifiList() {
		List<ScanResult> list = mWifiManager.getScanResults();
		return list == null ? new ArrayList<ScanResult>() : list;
	}

	/** The networks saved on the phone, never null. */
	public List<WifiConfiguration> getConfiguration() {
		List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
		return list == null ? new ArrayList<WifiConfiguration>() : list;
	}

	/**
	 * @param type 1 open, 2 WEP, 3 WPA/WPA2-PSK
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String pwd, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// When given as text, the SSID, WEP key and passphrase must each be wrapped in double
		// quotes.
		config.SSID = "\"" + ssid + "\"";
		if (type == 2) {
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 3) {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/** Adds the network and connects to it; true when both succeed. */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// addNetwork returns -1 on failure; passing true to enableNetwork also disables the other
		// saved networks, so this one is chosen.
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}
}
