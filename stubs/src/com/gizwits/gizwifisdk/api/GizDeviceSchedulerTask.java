// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One task of a timer: data points for a sub-device or for a group (the other one is null). */
public class GizDeviceSchedulerTask {
	final GizWifiDevice device;
	final GizDeviceGroup group;
	final ConcurrentHashMap<String, Object> attrs = new ConcurrentHashMap<String, Object>();

	GizDeviceSchedulerTask(GizWifiDevice device, GizDeviceGroup group, Map<String, Object> attrs) {
		this.device = device;
		this.group = group;
		this.attrs.putAll(attrs);
	}

	public GizWifiDevice getDevice() {
		return device;
	}

	public GizDeviceGroup getGroup() {
		return group;
	}

	public ConcurrentHashMap<String, Object> getAttrs() {
		return new ConcurrentHashMap<String, Object>(attrs);
	}
}
