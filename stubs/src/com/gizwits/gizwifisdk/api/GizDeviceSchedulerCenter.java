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
		answer(schedulerOwner, Cloud.result(schedulerOwner, true, null), null);
	}

	public static void deleteScheduler(String uid, String token, GizWifiDevice schedulerOwner, GizDeviceSchedulerSuper scheduler) {
		Cloud.check();
		GizWifiErrorCode code = Cloud.result(schedulerOwner, Cloud.schedulersOf(schedulerOwner).contains(scheduler), GizWifiErrorCode.GIZ_SDK_SCHEDULER_NOT_FOUND);
		answer(schedulerOwner, code, code == GizWifiErrorCode.GIZ_SDK_SUCCESS ? scheduler : null);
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
