// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.listener;

import java.util.List;

import com.gizwits.gizwifisdk.api.GizDeviceScene;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public class GizDeviceSceneCenterListener {
	public void didUpdateScenes(GizWifiDevice sceneOwner, GizWifiErrorCode result, List<GizDeviceScene> sceneList) {
	}
}
