// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.util.concurrent.ConcurrentHashMap;

import android.text.TextUtils;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceOTAListener;

/** Firmware versions: the Wi-Fi module's and the MCU's "latest" and "current", from the seed. */
public class GizDeviceOTA {
	private GizDeviceOTA() {
	}

	public static void setListener(GizDeviceOTAListener listener) {
		Cloud.check();
		Cloud.otaListener = listener;
	}

	/** Needs a uid and token and a device that is not offline; the maps are empty on failure. */
	public static void checkDeviceUpdate(String uid, String token, final GizWifiDevice device) {
		Cloud.check();
		final GizWifiErrorCode code = TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || device == null ? GizWifiErrorCode.GIZ_SDK_PARAM_INVALID
				: Cloud.offline(device) ? GizWifiErrorCode.GIZ_SDK_DEVICE_OFFLINE : GizWifiErrorCode.GIZ_SDK_SUCCESS;
		final boolean ok = code == GizWifiErrorCode.GIZ_SDK_SUCCESS;
		final ConcurrentHashMap<String, String> wifi = ok ? new ConcurrentHashMap<String, String>(Cloud.otaWifi) : new ConcurrentHashMap<String, String>();
		final ConcurrentHashMap<String, String> mcu = ok ? new ConcurrentHashMap<String, String>(Cloud.otaMcu) : new ConcurrentHashMap<String, String>();
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				if (Cloud.otaListener != null) {
					Cloud.otaListener.didCheckDeviceUpdate(device, code, wifi, mcu);
				}
			}
		});
	}
}
