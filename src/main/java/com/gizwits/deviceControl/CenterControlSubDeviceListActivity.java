/*
 * Adds both tab fragments to one container and hides the groups tab, so switching tabs only shows
 * and hides them and each keeps its views. Its public static fields are shared with the tabs and
 * adapters. A tab starts a delete chain by setting scheduleType, the target and its timers. The
 * scheduler listener set in onResume then answers each update through that tab's static handler.
 * The gateway is kept in a static field, so a later opening without the extra still has one.
 */
package com.gizwits.deviceControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gizwits.centerControl.group.GroupFragment;
import com.gizwits.gizwifisdk.api.GizDeviceGroup;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerCenter;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerSuper;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSchedulerCenterListener;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.velrotro.wifidemo.R;

/**
 * The gateway screen: two tabs, its sub-devices (DeviceFragment) and its groups (GroupFragment),
 * each handed the gateway as "device": the one of this screen's "device" extra, else the last one
 * shown. It holds what the tabs share, and carries their delete chains on: each timer of the
 * sub-device or group being deleted is deleted in turn, then the sub-device or group itself.
 */
public class CenterControlSubDeviceListActivity extends GosBaseActivity {

	/** Whether the tabs are in the foreground and take the SDK's answers. */
	public static boolean isdeviceListener, isgroupListener;

	/** A pull to refresh of the sub-devices is under way. */
	public static boolean isRefresh;

	/** The delete chain under way: 0 none, 1 a sub-device's (DeviceFragment), 2 a group's (GroupFragment). */
	public static int scheduleType;

	/** The sub-device and the group being deleted. */
	public static GizWifiDevice device;
	public static GizDeviceGroup group;

	/** The timers still to delete before the sub-device or group. */
	public static List<GizDeviceSchedulerSuper> schedulers = new ArrayList<GizDeviceSchedulerSuper>();

	/** The scene running: "id" its scene ID and "status" "start"; empty when none runs. */
	public static Map<String, Object> sceneStatus = new HashMap<String, Object>();

	/**
	 * Static, so it outlives this screen; replaced only when a gateway arrives in the intent.
	 */
	private static GizWifiCentralControlDevice centralControlDevice;

	private TextView tvSubDevice, tvGroup;
	private BaseFragment deviceFragment, groupFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subdevice_list);
		GizWifiCentralControlDevice gateway = getIntent().getParcelableExtra("device");
		// Without the extra, the previous gateway stays. The title is set only when some gateway
		// is known.
		if (gateway != null) {
			centralControlDevice = gateway;
		}
		if (centralControlDevice != null) {
			String alias = centralControlDevice.getAlias();
			setActionBar(true, true, TextUtils.isEmpty(alias) ? centralControlDevice.getProductName() : alias);
		}
		tvSubDevice = (TextView) findViewById(R.id.tvSubDevice);
		tvGroup = (TextView) findViewById(R.id.tvGroup);
		deviceFragment = new DeviceFragment();
		groupFragment = new GroupFragment();
		// Both tabs get the same gateway in their arguments before they are added.
		for (BaseFragment fragment : new BaseFragment[] { deviceFragment, groupFragment }) {
			Bundle arguments = new Bundle();
			arguments.putParcelable("device", centralControlDevice);
			fragment.setArguments(arguments);
		}
		// Both fragments are added to flContent in one transaction and the groups tab is hidden at
		// once, so the sub-devices tab is the first shown.
		getFragmentManager().beginTransaction().add(R.id.flContent, deviceFragment).add(R.id.flContent, groupFragment)
				.hide(groupFragment).commit();
		tvSubDevice.setSelected(true);
		tvSubDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(deviceFragment, groupFragment);
			}
		});
		tvGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(groupFragment, deviceFragment);
			}
		});
	}

	private void showTab(BaseFragment shown, BaseFragment hidden) {
		// Tapping the tab already shown does nothing. Otherwise the fragments swap visibility and
		// the labels' selected state follows. Showing a fragment calls its onHiddenChanged(false),
		// which reloads it through lazyLoad.
		if (shown.isHidden()) {
			getFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
			tvSubDevice.setSelected(shown == deviceFragment);
			tvGroup.setSelected(shown == groupFragment);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every resume so this screen's listener is the one the scheduler center
		// calls while the screen is in front.
		GizDeviceSchedulerCenter.setListener(schedulerListener);
	}

	private GizDeviceSchedulerCenterListener schedulerListener = new GizDeviceSchedulerCenterListener() {
		@Override
		public void didUpdateSchedulers(GizWifiDevice schedulerOwner, GizWifiErrorCode result, List<GizDeviceSchedulerSuper> schedulerList) {
			super.didUpdateSchedulers(schedulerOwner, result, schedulerList);
			// Updates that arrive with no delete chain under way are ignored.
			if (scheduleType == 0) {
				return;
			}
			// scheduleType picks the tab that started the chain: 1 gives the sub-devices tab's
			// handler, 2 gives the groups tab's.
			Handler handler = scheduleType == 1 ? DeviceFragment.handler : GroupFragment.handler;
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				// the timer deleted is the one the gateway no longer has: on to the next one
				schedulers.retainAll(schedulerList);
				// 333 tells a sub-device chain to go on and 222 a group chain. For example, with
				// timers A and B pending and the gateway now listing only B, schedulers keeps just
				// B and the tab deletes it next.
				handler.sendEmptyMessage(scheduleType == 1 ? 333 : 222);
			} else {
				// A failure ends the chain. scheduleType returns to 0 so later updates are
				// ignored, and 444 tells the tab.
				scheduleType = 0;
				handler.sendEmptyMessage(444);
			}
		}
	};
}
