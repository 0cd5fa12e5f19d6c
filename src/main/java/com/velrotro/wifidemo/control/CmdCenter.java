/*
 * Keeps one instance per application context; creating it starts the SDK with the app id and the
 * stored server.
 */
package com.velrotro.wifidemo.control;

import android.content.Context;

import com.velrotro.wifidemo.constant.Constant;
import com.velrotro.wifidemo.setting.SettingManager;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

/**
 * One per application: starts the device SDK once, on the server kept in the settings.
 */
public class CmdCenter {

	private static CmdCenter mCenter;

	private Context context;

	private CmdCenter(Context context) {
		this.context = context;
		// The server is read only here, so a new choice needs a new instance.
		XPGWifiSDK.sharedInstance().startWithAppID(context, Constant.appID,
				new SettingManager(context).getServer());
	}

	public static synchronized CmdCenter getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new instance, and a new SDK start, happen only on first use or when the application
		// context differs.
		if (mCenter == null || mCenter.context != app) {
			mCenter = new CmdCenter(app);
		}
		return mCenter;
	}

	public XPGWifiSDK getXPGWifiSDKInstance() {
		return XPGWifiSDK.sharedInstance();
	}
}
