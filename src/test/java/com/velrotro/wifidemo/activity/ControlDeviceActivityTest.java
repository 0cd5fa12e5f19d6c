/*
 * Opens the bound device's control screen the way a user would, from the device list after a
 * refresh and the device login. It then checks that a boolean data point toggles and is echoed
 * back. open and row are static so other test classes can reach the same screen. row finds a data
 * point's row inside ll_elements by the point's name, set as the view's tag.
 */
package com.velrotro.wifidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.bean.ControlDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class ControlDeviceActivityTest {

	/** Opens the bound device's control screen the app's way: from the list, after its login. */
	static ControlDeviceActivity open() throws InterruptedException {
		Phone.onWifi("Home");
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		Phone.idle();
		shadowOf(list).clickMenuItem(R.id.action_update);
		final ListView rows = (ListView) list.findViewById(R.id.lv_device_list);
		// The click waits until the first row carries its product name, which the refresh fills in
		// later.
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return !((ControlDevice) rows.getAdapter().getItem(0)).getProductName().isEmpty();
			}
		});
		rows.performItemClick(null, 0, 0);
		Phone.idle();
		// The intent that DeviceListActivity recorded is built into the control activity here.
		ControlDeviceActivity control = Robolectric.buildActivity(ControlDeviceActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		Phone.idle();
		return control;
	}

	/** Child i of the row of a data point. */
	static View row(ControlDeviceActivity control, String name, int i) {
		return ((ViewGroup) control.findViewById(R.id.ll_elements).findViewWithTag(name)).getChildAt(i);
	}

	@Test
	public void aBooleanPointIsToggledAndEchoedBack() throws Exception {
		ControlDeviceActivity control = open();
		// The title is the wan_online string, and child 1 of the Temperature row shows its value.
		assertEquals(control.getString(R.string.wan_online), control.getActionBar().getTitle());
		assertEquals("23", ((TextView) row(control, "Temperature", 1)).getText().toString());
		View led = row(control, "LED_OnOff", 1);
		assertTrue(led.isSelected());

		led.performClick();
		Phone.idle();
		assertFalse(led.isSelected());
		// The last XPGWifiSDK log line must end with the CRC32 of the fixed string followed by the
		// JSON the click sent. This checks that the value written is false without parsing the
		// log.
		CRC32 crc = new CRC32();
		crc.update("c4d2e8a1f05b4b7c9e3d6a2f817b0e59".getBytes());
		crc.update("{\"LED_OnOff\":false}".getBytes());
		assertTrue(ShadowLog.getLogsForTag("XPGWifiSDK").get(ShadowLog.getLogsForTag("XPGWifiSDK").size() - 1).msg
				.endsWith("CRC " + crc.getValue()));
		// A second click sets the point back, and the echo selects the view again.
		led.performClick();
		Phone.idle();
		assertTrue(led.isSelected());

		shadowOf(control).clickMenuItem(android.R.id.home);
		assertTrue(control.isFinishing());
	}
}
