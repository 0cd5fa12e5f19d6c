/*
 * Builds one activity from system properties, gives the main looper two seconds, and then draws
 * the window's decor view into a bitmap saved as PNG. openedFromList, group and device turn the
 * properties into SDK objects. An unknown did or group id throws IllegalArgumentException before
 * any screen is built.
 */
package com.velrotro.wifidemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.gizwits.gizwifisdk.api.GizDeviceGroup;
import com.gizwits.gizwifisdk.api.GizDeviceGroupCenter;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.velrotro.wifidemo.activity.DeviceListActivity;
import com.velrotro.wifidemo.bean.ControlDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on this host: WApplication and the launcher (or the screen named by -Dscreen=…, handed
 * the newer SDK's device -Ddevice=<did> as its "device" and "GizWifiDevice" extras, and its group -Dgroup=<id>
 * as "group", or the extras the device list hands on when the old SDK's device -Dmac=<MAC> is tapped, with
 * its "did" and "macAddress") with the stand-ins, on the Wi-Fi network
 * -Dwifi=… ("Home"; empty for mobile data), lets the SDK's callbacks run, and writes the screen to target/screen.png. Not a test:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		String screen = System.getProperty("screen", DeviceListActivity.class.getName());
		String wifi = System.getProperty("wifi", "Home");
		// An empty wifi property becomes null, which puts the phone on mobile data.
		Phone.onWifi(wifi.isEmpty() ? null : wifi);
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
		String did = System.getProperty("device");
		if (did != null) {
			// The same device goes under both keys, so a screen reading either name finds it.
			intent.putExtra("device", device(did)).putExtra("GizWifiDevice", device(did));
		}
		String mac = System.getProperty("mac");
		if (mac != null) {
			// putExtras merges the list's extras. If -Ddevice is also given, the list's own
			// "device" entry replaces it.
			intent.putExtras(openedFromList(mac));
		}
		String group = System.getProperty("group");
		if (group != null) {
			intent.putExtra("group", group(group));
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Two seconds of looper time let delayed SDK callbacks and posts reach the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		View root = activity.getWindow().getDecorView();
		// With the w360dp-h640dp-xhdpi qualifiers (xhdpi is 2 px per dp), the decor view is 720 by
		// 1280 px.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen of " + screen + " written to " + png.getAbsolutePath());
	}

	/**
	 * Starts the device list and taps the row of the device with this MAC address, which logs in to it;
	 * returns the extras the list hands its control screen, with the device's "did" and "macAddress".
	 */
	private static Bundle openedFromList(final String mac) throws InterruptedException {
		// The list is a separate activity from the screen built in start(); only its extras are
		// reused.
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.lv_device_list);
		// A one-element array, so the anonymous Condition can record the position it finds.
		final int[] row = { -1 };
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				for (int i = 0; i < rows.getAdapter().getCount(); i++) {
					ControlDevice device = (ControlDevice) rows.getAdapter().getItem(i);
					// Title rows are skipped, and a device counts only once its product name is
					// non-empty, so waitFor keeps polling until that arrives. If the MAC repeats,
					// the last matching row wins.
					if (!device.isTitle() && device.getMac().equals(mac) && !device.getProductName().isEmpty()) {
						row[0] = i;
					}
				}
				return row[0] >= 0;
			}
		});
		// Clicking with a null view still reaches the list's item listener with this position and
		// id.
		rows.performItemClick(null, row[0], row[0]);
		Phone.idle();
		// The extras come from the intent the tap started, taken from the list's queue.
		Bundle extras = shadowOf(list).getNextStartedActivity().getExtras();
		ControlDevice device = (ControlDevice) extras.getSerializable("device");
		extras.putString("did", device.getDid());
		extras.putString("macAddress", mac);
		return extras;
	}

	/** The group with this id of one of the newer SDK's bound gateways. */
	private static GizDeviceGroup group(String id) {
		for (GizWifiDevice device : GizWifiSDK.sharedInstance().getDeviceList()) {
			// Groups are searched gateway by gateway, and the first group with this id is
			// returned.
			for (GizDeviceGroup group : GizDeviceGroupCenter.getGroupListGateway(device)) {
				if (group.getGroupID().equals(id)) {
					return group;
				}
			}
		}
		throw new IllegalArgumentException("no group " + id);
	}

	/** The newer SDK's bound device, or sub-device of one, with this did. */
	private static GizWifiDevice device(String did) {
		for (GizWifiDevice device : GizWifiSDK.sharedInstance().getDeviceList()) {
			if (device.getDid().equals(did)) {
				return device;
			}
			// After checking the device itself, one level of sub-devices under each gateway is
			// searched.
			if (device instanceof GizWifiCentralControlDevice) {
				for (GizWifiDevice sub : ((GizWifiCentralControlDevice) device).getSubDeviceList()) {
					if (sub.getDid().equals(did)) {
						return sub;
					}
				}
			}
		}
		throw new IllegalArgumentException("no device " + did);
	}
}
