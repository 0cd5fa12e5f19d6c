// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

/** One task of a timer: on a sub-device or on a group (the other one is null). */
public class GizDeviceSchedulerTask {
	final GizWifiDevice device;
	final GizDeviceGroup group;

	GizDeviceSchedulerTask(GizWifiDevice device, GizDeviceGroup group) {
		this.device = device;
		this.group = group;
	}

	public GizWifiDevice getDevice() {
		return device;
	}

	public GizDeviceGroup getGroup() {
		return group;
	}
}
