// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.listener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/** Answers of GizWifiSDK; override what is needed. */
public class GizWifiSDKListener {
	public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
	}

	public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> openAPIInfo) {
	}

	public void didUnbindDevice(GizWifiErrorCode result, String did) {
	}

	public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
	}
}
