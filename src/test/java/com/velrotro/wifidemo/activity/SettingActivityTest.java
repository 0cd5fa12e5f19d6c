/*
 * Checks the server choice reached from the device list's menu. Every third opening of the menu
 * starts the setting screen. The server picked there is stored and checked again on the next
 * visit. On the next start the device SDK logs the stored server.
 */
package com.velrotro.wifidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.constant.Constant;
import com.velrotro.wifidemo.setting.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Built over the same test application as the screens, so values they store can be read back
	 * here, and values set here are seen by them.
	 */
	private SettingManager settings = new SettingManager(RuntimeEnvironment.getApplication());

	private Intent openMenu(DeviceListActivity activity, int times) {
		for (int i = 0; i < times; i++) {
			// Each call counts as one opening of the menu; the menu object itself is thrown away.
			activity.onPrepareOptionsMenu(new RoboMenu(activity));
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void threeMenuOpeningsOpenTheServerChoiceWhichIsKept() {
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		// The start prepares the menu too: open it until the route fires once, then count anew.
		for (int i = 0; i < 3 && openMenu(list, 1) == null; i++) {
		}
		// Once the route has fired, the count starts over. Two more openings start nothing, and
		// the third starts the setting screen again.
		assertNull(openMenu(list, 2));
		Intent next = openMenu(list, 1);
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
		ListView servers = (ListView) activity.findViewById(R.id.lvServer);
		// With no stored choice, row 0 is the checked server.
		assertEquals(0, servers.getCheckedItemPosition());
		// The click alone stores the choice. The second screen, built without the intent, still
		// checks row 2, so the row is read back from the settings.
		servers.performItemClick(null, 2, 2);
		assertEquals(Constant.DevelopmentServer, settings.getServer());
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(2, ((ListView) activity.findViewById(R.id.lvServer)).getCheckedItemPosition());
	}

	@Test
	public void theSdkStartsOnTheKeptServer() {
		settings.setServer(Constant.TestServer);
		Robolectric.buildActivity(DeviceListActivity.class).setup();
		// Runs the pending start-up work so the SDK has written its log before the loop reads it.
		Phone.idle();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XPGWifiSDK")) {
			logged |= item.msg.contains("server = " + Constant.TestServer);
		}
		assertTrue(logged);
	}
}
