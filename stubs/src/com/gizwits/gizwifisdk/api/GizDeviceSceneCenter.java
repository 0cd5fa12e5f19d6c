// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.util.List;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSceneCenterListener;

/** The scenes of a gateway; changes are answered through didUpdateScenes with the new list. */
public class GizDeviceSceneCenter {
	private GizDeviceSceneCenter() {
	}

	public static void setListener(GizDeviceSceneCenterListener listener) {
		Cloud.check();
		Cloud.sceneListener = listener;
	}

	public static List<GizDeviceScene> getSceneListGateway(GizWifiDevice sceneOwner) {
		Cloud.check();
		return sceneOwner == null ? null : Cloud.scenesOf(sceneOwner);
	}

	public static void deleteScene(final GizWifiDevice sceneOwner, final GizDeviceScene scene) {
		Cloud.check();
		final GizWifiErrorCode code = Cloud.result(sceneOwner, Cloud.scenesOf(sceneOwner).contains(scene), GizWifiErrorCode.GIZ_SDK_SCENE_NOT_FOUND);
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				if (code == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
					Cloud.scenes.remove(scene);
				}
				if (Cloud.sceneListener != null) {
					Cloud.sceneListener.didUpdateScenes(sceneOwner, code, sceneOwner == null ? null : Cloud.scenesOf(sceneOwner));
				}
			}
		});
	}
}
