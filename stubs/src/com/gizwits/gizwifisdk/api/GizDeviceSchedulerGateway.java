// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizSchedulerType;

/** A timer kept by a gateway. */
public class GizDeviceSchedulerGateway extends GizDeviceSchedulerSuper {
	GizDeviceSchedulerGateway(String id, GizSchedulerType type, String remark, String time, GizWifiDevice owner) {
		super(id, type, remark, time, owner);
	}
}
