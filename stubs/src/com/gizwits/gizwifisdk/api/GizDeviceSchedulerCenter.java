// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.util.ArrayList;
import java.util.List;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSchedulerCenterListener;

/** The timers of a gateway (uid and token may be null); changes are answered through didUpdateSchedulers. */
public class GizDeviceSchedulerCenter {
	private GizDeviceSchedulerCenter() {
	}

	public static void setListener(GizDeviceSchedulerCenterListener listener) {
		Cloud.check();
		Cloud.schedulerListener = listener;
	}

	public static List<GizDeviceSchedulerGateway> getSchedulerListGateway(GizWifiDevice schedulerOwner) {
		Cloud.check();
		return schedulerOwner == null ? null : Cloud.schedulersOf(schedulerOwner);
	}

	public static void updateSchedulers(String uid, String token, GizWifiDevice schedulerOwner) {
		Cloud.check();
		answer(schedulerOwner, schedulerOwner == null ? GizWifiErrorCode.GIZ_SDK_PARAM_INVALID
				: Cloud.offline(schedulerOwner) ? GizWifiErrorCode.GIZ_SDK_DEVICE_OFFLINE : GizWifiErrorCode.GIZ_SDK_SUCCESS, null);
	}

	public static void deleteScheduler(String uid, String token, GizWifiDevice schedulerOwner, GizDeviceSchedulerSuper scheduler) {
		Cloud.check();
		if (schedulerOwner == null) {
			answer(null, GizWifiErrorCode.GIZ_SDK_PARAM_INVALID, null);
		} else if (Cloud.offline(schedulerOwner)) {
			answer(schedulerOwner, GizWifiErrorCode.GIZ_SDK_DEVICE_OFFLINE, null);
		} else if (scheduler == null || !Cloud.schedulersOf(schedulerOwner).contains(scheduler)) {
			answer(schedulerOwner, GizWifiErrorCode.GIZ_SDK_SCHEDULER_NOT_FOUND, null);
		} else {
			answer(schedulerOwner, GizWifiErrorCode.GIZ_SDK_SUCCESS, scheduler);
		}
	}

	private static void answer(final GizWifiDevice owner, final GizWifiErrorCode code, final GizDeviceSchedulerSuper removed) {
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				if (removed != null) {
					Cloud.schedulers.remove(removed);
				}
				if (Cloud.schedulerListener != null) {
					Cloud.schedulerListener.didUpdateSchedulers(owner, code,
							owner == null ? null : new ArrayList<GizDeviceSchedulerSuper>(Cloud.schedulersOf(owner)));
				}
			}
		});
	}
}
