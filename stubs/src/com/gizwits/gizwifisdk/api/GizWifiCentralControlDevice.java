// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.util.ArrayList;
import java.util.List;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;

/** The gateway; its listener hears didUpdateSubDevices when it is a GizWifiCentralControlDeviceListener. */
public class GizWifiCentralControlDevice extends GizWifiDevice {
	final List<GizWifiDevice> subs = new ArrayList<GizWifiDevice>();

	GizWifiCentralControlDevice() {
	}

	public List<GizWifiDevice> getSubDeviceList() {
		return new ArrayList<GizWifiDevice>(subs);
	}

	public void updateSubDevices() {
		answer(Cloud.result(this, true, null), null);
	}

	/** Removes the sub-device (also from its groups, scene actions and timer tasks). */
	public void deleteSubDevice(GizWifiDevice subDevice) {
		GizWifiErrorCode code = Cloud.result(this, subs.contains(subDevice), GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_FOUND);
		answer(code, code == GizWifiErrorCode.GIZ_SDK_SUCCESS ? subDevice : null);
	}

	private void answer(final GizWifiErrorCode code, final GizWifiDevice removed) {
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				if (removed != null) {
					Cloud.removeDevice(removed);
				}
				if (listener instanceof GizWifiCentralControlDeviceListener) {
					((GizWifiCentralControlDeviceListener) listener).didUpdateSubDevices(GizWifiCentralControlDevice.this, code, getSubDeviceList());
				}
			}
		});
	}
}
