/*
 * Tests the device list screen. At start it logs in, anonymously unless settings hold an account.
 * It lists bound devices, devices new on the LAN and offline devices under title rows, binds a new
 * device on a tap, and logs into a bound one to open its control screen. It falls back to a
 * no-device layout when discovery gets no answer. rows turns the adapter into strings so one
 * assertEquals checks the whole order, and click taps a row by position: 0 is the bound device, 2
 * the new one and 4 the offline one.
 */
package com.velrotro.wifidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.bean.ControlDevice;
import com.velrotro.wifidemo.setting.SettingManager;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	/**
	 * MAC addresses of the three devices the tests expect: bound, new on the LAN and offline.
	 */
	private static final String BOUND_MAC = "ACCF23A0B101";
	private static final String NEW_MAC = "ACCF23A0B102";
	private static final String OFFLINE_MAC = "ACCF23A0B103";

	private Context app = RuntimeEnvironment.getApplication();

	private DeviceListActivity start() {
		DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		Phone.idle();
		return activity;
	}

	/** The rows as "title" or the device's MAC address, with a + for a bound row. */
	private List<String> rows(DeviceListActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_device_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ControlDevice row = (ControlDevice) list.getAdapter().getItem(i);
			// A title row gives its title and a device row its MAC, with + when bound, for example
			// [ACCF23A0B101+, find_newdevice text, ACCF23A0B102, offline_device text,
			// ACCF23A0B103+].
			rows.add(row.isTitle() ? row.getTitle() : row.getMac() + (row.isBind() ? "+" : ""));
		}
		return rows;
	}

	private void click(DeviceListActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.lv_device_list);
		// No view is passed, and the position also serves as the row id.
		list.performItemClick(null, row, row);
	}

	@Test
	public void anonymousLoginListsBoundNewAndOfflineDevices() {
		Phone.onWifi("Home");
		DeviceListActivity activity = start();
		assertEquals(
				java.util.Arrays.asList(BOUND_MAC + "+", app.getString(R.string.find_newdevice), NEW_MAC,
						app.getString(R.string.offline_device), OFFLINE_MAC + "+"), rows(activity));
		// An anonymous login still stores a uid in the settings.
		assertFalse(new SettingManager(app).getHideUid().isEmpty());
	}

	@Test
	public void lanDevicesAreSeenOnlyOnWifi() {
		// Off Wi-Fi, the new device and its title row are gone, while the bound and offline rows
		// stay.
		Phone.onWifi(null);
		DeviceListActivity activity = start();
		assertEquals(java.util.Arrays.asList(BOUND_MAC + "+", app.getString(R.string.offline_device),
				OFFLINE_MAC + "+"), rows(activity));
	}

	@Test
	public void wrongPasswordOpensLoginFail() {
		// A stored account with a wrong password makes the start-up login fail: it toasts
		// login_user_fail and starts LoginFailActivity.
		SettingManager settings = new SettingManager(app);
		settings.setUserName("13912345678");
		settings.setPassword("wrong");
		DeviceListActivity activity = start();
		assertEquals(app.getString(R.string.login_user_fail), ShadowToast.getTextOfLatestToast());
		Phone.next(activity, LoginFailActivity.class);
	}

	@Test
	public void tappingANewDeviceBindsIt() {
		Phone.onWifi("Home");
		DeviceListActivity activity = start();
		// Position 2 is the new device, which shows with a + once bound.
		click(activity, 2);
		Phone.idle();
		assertEquals(app.getString(R.string.bind_device_success), ShadowToast.getTextOfLatestToast());
		assertTrue(rows(activity).contains(NEW_MAC + "+"));
	}

	/** Refreshes the list from the menu, which downloads the product files again. */
	private void refreshAndWaitForProducts(final DeviceListActivity activity) throws InterruptedException {
		shadowOf(activity).clickMenuItem(R.id.action_update);
		// The refresh rebuilds the list later. The wait ends when all five rows are back and the
		// first one carries a product name.
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				ListView list = (ListView) activity.findViewById(R.id.lv_device_list);
				return list.getAdapter().getCount() == 5
						&& !((ControlDevice) list.getAdapter().getItem(0)).getProductName().isEmpty();
			}
		});
	}

	@Test
	public void tappingABoundDeviceLogsInAndOpensItsControl() throws Exception {
		Phone.onWifi("Home");
		DeviceListActivity activity = start();
		refreshAndWaitForProducts(activity);
		click(activity, 0);
		Phone.idle();
		assertEquals(app.getString(R.string.login_device_success), ShadowToast.getTextOfLatestToast());
		Intent next = Phone.next(activity, ControlDeviceActivity.class);
		assertEquals(BOUND_MAC, ((ControlDevice) next.getSerializableExtra("device")).getMac());
		// The default of true makes a missing islocal extra fail this check.
		assertFalse(next.getBooleanExtra("islocal", true));

		// The 15 s login timer was cancelled.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void aDeviceWithoutItsProductFileCannotBeOpened() throws Exception {
		Phone.onWifi("Home");
		DeviceListActivity activity = start();
		// Deleting the cached json before a refresh leaves the first row without its file. Tapping
		// it then toasts cannot_getjson and starts nothing.
		new File(app.getCacheDir(), "c4d2e8a1f05b4b7c9e3d6a2f817b0e59.json").delete();
		shadowOf(activity).clickMenuItem(R.id.action_update);
		Phone.idle();
		click(activity, 0);
		assertEquals(app.getString(R.string.cannot_getjson), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aFailedDeviceLoginToastsOnce() {
		Phone.onWifi("Home");
		DeviceListActivity activity = start();
		// A token that was never issued makes the login of the offline device at position 4 fail.
		// The count is still 1 after the 15-second timer window, so the failure and the timeout do
		// not both toast.
		new SettingManager(app).setHideToken("not issued");
		click(activity, 4);
		Phone.idle();
		assertEquals(1, ShadowToast.shownToastCount());
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void withoutAnAnswerTheTimeoutShowsTheNoDeviceLayout() {
		Phone.onWifi(null);
		DeviceListActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.action_update);
		// With a bare XPGWifiSDKListener set, the activity gets no answer. Idling for 61 seconds
		// then shows rlNoDevice.
		XPGWifiSDK.sharedInstance().setListener(new XPGWifiSDKListener());
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(61));
		View noDevice = activity.findViewById(R.id.rlNoDevice);
		assertEquals(View.VISIBLE, noDevice.getVisibility());

		// btnNoDevice asks to change Wi-Fi while off it, and opens AirLinkActivity once on Wi-Fi.
		activity.findViewById(R.id.btnNoDevice).performClick();
		assertEquals(app.getString(R.string.pls_change_wifi), ShadowToast.getTextOfLatestToast());
		Phone.onWifi("Home");
		activity.findViewById(R.id.btnNoDevice).performClick();
		Phone.next(activity, AirLinkActivity.class);
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		DeviceListActivity activity = start();
		// Parallel arrays pair each menu item with the screen it must start. action_add_device is
		// tried separately, after onWifi, because it needs Wi-Fi.
		int[] items = { R.id.action_set, R.id.action_login, R.id.action_scan_qr_code };
		Class<?>[] screens = { SetUpActivity.class, LoginActivity.class, zxing.CaptureActivity.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(activity).clickMenuItem(items[i]);
			Phone.next(activity, screens[i]);
		}
		Phone.onWifi("Home");
		shadowOf(activity).clickMenuItem(R.id.action_add_device);
		Phone.next(activity, AirLinkActivity.class);
	}
}
