// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.util.ArrayList;
import java.util.List;

import com.gizwits.gizwifisdk.enumration.GizDeviceSceneStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSceneListener;

/** A gateway scene: a list of actions on sub-devices and groups. */
public class GizDeviceScene {
	/** How long a run takes between its Start and Done answers. */
	static final long RUN_MILLIS = 1000;

	final String id;
	final String name;
	final GizWifiDevice owner;
	final List<GizDeviceSceneItem> items = new ArrayList<GizDeviceSceneItem>();
	GizDeviceSceneListener listener;

	GizDeviceScene(String id, String name, GizWifiDevice owner) {
		this.id = id;
		this.name = name;
		this.owner = owner;
	}

	public String getSceneID() {
		return id;
	}

	public String getSceneName() {
		return name;
	}

	public List<GizDeviceSceneItem> getSceneItemList() {
		return new ArrayList<GizDeviceSceneItem>(items);
	}

	public void setListener(GizDeviceSceneListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs the scene: didUpdateSceneStatus Start (the actions are applied to the reachable
	 * devices), then Done RUN_MILLIS later. With the gateway offline: an error and Cancel.
	 */
	public void execute() {
		if (Cloud.offline(owner)) {
			status(GizWifiErrorCode.GIZ_SDK_DEVICE_OFFLINE, GizDeviceSceneStatus.GizDeviceSceneCancel, 0);
			return;
		}
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				for (GizDeviceSceneItem it : items) {
					Cloud.apply(it.device, it.group, it.data);
				}
			}
		});
		status(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizDeviceSceneStatus.GizDeviceSceneStart, 0);
		status(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizDeviceSceneStatus.GizDeviceSceneDone, RUN_MILLIS);
	}

	private void status(final GizWifiErrorCode code, final GizDeviceSceneStatus status, long delay) {
		Cloud.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.didUpdateSceneStatus(GizDeviceScene.this, code, status);
				}
			}
		}, delay);
	}

	@Override
	public String toString() {
		return "GizDeviceScene[" + id + ", " + name + "]";
	}
}
