// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.util.List;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceGroupCenterListener;

/** The groups of a gateway; changes are answered through didUpdateGroups with the new list. */
public class GizDeviceGroupCenter {
	private GizDeviceGroupCenter() {
	}

	public static void setListener(GizDeviceGroupCenterListener listener) {
		Cloud.check();
		Cloud.groupListener = listener;
	}

	public static List<GizDeviceGroup> getGroupListGateway(GizWifiDevice groupOwner) {
		Cloud.check();
		return groupOwner == null ? null : Cloud.groupsOf(groupOwner);
	}

	public static void updateGroups(GizWifiDevice groupOwner) {
		Cloud.check();
		answer(groupOwner, Cloud.result(groupOwner, true, null), null);
	}

	/** Removes the group (also from scene actions and timer tasks). */
	public static void removeGroup(GizWifiDevice groupOwner, GizDeviceGroup group) {
		Cloud.check();
		GizWifiErrorCode code = Cloud.result(groupOwner, Cloud.groupsOf(groupOwner).contains(group), GizWifiErrorCode.GIZ_SDK_GROUP_NOT_FOUND);
		answer(groupOwner, code, code == GizWifiErrorCode.GIZ_SDK_SUCCESS ? group : null);
	}

	private static void answer(final GizWifiDevice owner, final GizWifiErrorCode code, final GizDeviceGroup removed) {
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				if (removed != null) {
					Cloud.removeGroup(removed);
				}
				if (Cloud.groupListener != null) {
					Cloud.groupListener.didUpdateGroups(owner, code, owner == null ? null : Cloud.groupsOf(owner));
				}
			}
		});
	}
}
