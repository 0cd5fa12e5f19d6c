/*
 * Gives every screen its action bar, the shared CmdCenter and a static list of discovered devices
 * that screens search by MAC and did.
 */
package com.velrotro.wifidemo.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

import com.velrotro.wifidemo.control.CmdCenter;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the action bar, the SDK front and the devices last discovered.
 */
public class BaseActivity extends Activity {

	protected ActionBar actionBar;

	protected CmdCenter mCenter;

	/**
	 * The devices of the last didDiscovered, shared by every screen.
	 */
	public static List<XPGWifiDevice> deviceslist = new ArrayList<XPGWifiDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getActionBar();
		// The application context is passed, so every screen gets the same CmdCenter and the SDK
		// starts once.
		mCenter = CmdCenter.getInstance(getApplicationContext());
	}

	/**
	 * Returns the discovered device with this MAC address and did, or null.
	 */
	public XPGWifiDevice findDeviceByMac(String mac, String did) {
		for (XPGWifiDevice device : deviceslist) {
			// Both must match; a device with the same MAC but another did is not returned.
			if (device.getMacAddress().equals(mac) && device.getDid().equals(did)) {
				return device;
			}
		}
		return null;
	}
}
