// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizDeviceScene;
import com.gizwits.gizwifisdk.enumration.GizDeviceSceneStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public class GizDeviceSceneListener {
	public void didUpdateSceneStatus(GizDeviceScene scene, GizWifiErrorCode result, GizDeviceSceneStatus status) {
	}
}
