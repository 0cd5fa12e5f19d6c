// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.util.ArrayList;
import java.util.List;

import com.gizwits.gizwifisdk.enumration.GizSchedulerType;

/** A timer: its type, a display time ("HH:mm", the delay for a delay timer), a remark and its tasks. */
public class GizDeviceSchedulerSuper {
	final String id;
	final GizSchedulerType type;
	final String remark;
	final String time;
	final GizWifiDevice owner;
	final List<GizDeviceSchedulerTask> tasks = new ArrayList<GizDeviceSchedulerTask>();

	GizDeviceSchedulerSuper(String id, GizSchedulerType type, String remark, String time, GizWifiDevice owner) {
		this.id = id;
		this.type = type;
		this.remark = remark;
		this.time = time;
		this.owner = owner;
	}

	public GizSchedulerType getSchedulerType() {
		return type;
	}

	public String getRemark() {
		return remark;
	}

	public String getTime() {
		return time;
	}

	public List<GizDeviceSchedulerTask> getTaskList() {
		return new ArrayList<GizDeviceSchedulerTask>(tasks);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + id + ", " + type + ", " + time + "]";
	}
}
