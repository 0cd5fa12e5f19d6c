// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;
import android.text.TextUtils;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

/** The SDK: start, the bound device list, unbinding. Answers come through the GizWifiSDKListener. */
public class GizWifiSDK {
	private static final GizWifiSDK INSTANCE = new GizWifiSDK();

	private GizWifiSDK() {
	}

	public static GizWifiSDK sharedInstance() {
		Cloud.check();
		return INSTANCE;
	}

	public void setListener(GizWifiSDKListener listener) {
		Cloud.sdkListener = listener;
	}

	/**
	 * appInfo "appId"/"appSecret" must both be 32 characters, and cloudServiceInfo (null = the
	 * default) needs an "openAPIInfo". On success the cloud is seeded afresh and the listener hears
	 * didNotifyEvent(GizEventSDK, this, GIZ_SDK_START_SUCCESS (8316), …), then didDiscovered;
	 * otherwise an error event.
	 */
	public void startWithAppInfo(Context context, ConcurrentHashMap<String, String> appInfo, List<ConcurrentHashMap<String, String>> productInfo,
			ConcurrentHashMap<String, String> cloudServiceInfo, boolean autoSetDeviceDomain) {
		// The context is never read in this stub, unlike the public SDK, which needs it to start;
		// productInfo and autoSetDeviceDomain are never read here either.
		String id = appInfo == null ? null : appInfo.get("appId");
		String secret = appInfo == null ? null : appInfo.get("appSecret");
		final GizWifiErrorCode code;
		if (id == null || id.length() != 32 || secret == null || secret.length() != 32) {
			code = GizWifiErrorCode.GIZ_SDK_APP_INFO_INVALID;
		} else if (cloudServiceInfo != null && TextUtils.isEmpty(cloudServiceInfo.get("openAPIInfo"))) {
			code = GizWifiErrorCode.GIZ_SDK_CLOUD_SERVICE_INVALID;
		} else {
			code = GizWifiErrorCode.GIZ_SDK_START_SUCCESS;
			Cloud.load();
		}
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				GizWifiSDKListener l = Cloud.sdkListener;
				if (l != null) {
					l.didNotifyEvent(GizEventType.GizEventSDK, GizWifiSDK.this, code, code.name());
					if (code == GizWifiErrorCode.GIZ_SDK_START_SUCCESS) {
						l.didDiscovered(GizWifiErrorCode.GIZ_SDK_SUCCESS, getDeviceList());
					}
				}
			}
		});
	}

	/** The bound devices (the gateway; not its sub-devices). */
	public List<GizWifiDevice> getDeviceList() {
		List<GizWifiDevice> l = new ArrayList<GizWifiDevice>();
		for (GizWifiDevice d : Cloud.devices) {
			if (d.bound && d.root == null) {
				l.add(d);
			}
		}
		return l;
	}

	/** didUnbindDevice (an empty uid, token or did is an error), then didDiscovered without the device. */
	public void unbindDevice(String uid, String token, final String did) {
		final GizWifiDevice d = Cloud.device(did);
		final GizWifiErrorCode code = TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(did) ? GizWifiErrorCode.GIZ_SDK_PARAM_INVALID
				: d == null || !d.bound ? GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_FOUND : GizWifiErrorCode.GIZ_SDK_SUCCESS;
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				if (code == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
					d.bound = false;
				}
				GizWifiSDKListener l = Cloud.sdkListener;
				if (l != null) {
					l.didUnbindDevice(code, did);
					if (code == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
						l.didDiscovered(GizWifiErrorCode.GIZ_SDK_SUCCESS, getDeviceList());
					}
				}
			}
		});
	}

	/** Stand-in only: the device's connection changes (e.g. the gateway goes offline); its listener hears didUpdateNetStatus. */
	public static void simulateNetStatus(final String did, final GizWifiDeviceNetStatus status) {
		Cloud.check();
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				GizWifiDevice d = Cloud.device(did);
				if (d != null) {
					d.changeNetStatus(status);
				}
			}
		});
	}
}
