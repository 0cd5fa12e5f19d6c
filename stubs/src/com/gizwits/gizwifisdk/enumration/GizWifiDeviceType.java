// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceType {
	GizDeviceNormal, GizDeviceCenterControl, GizDeviceSub
}
