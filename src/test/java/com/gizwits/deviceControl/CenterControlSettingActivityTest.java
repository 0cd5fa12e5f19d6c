/*
 * Robolectric tests of the device settings screen for a gateway and for one of its lamps. start
 * opens the screen for a device. tap waits on the main looper before clicking. login stores a uid
 * and token in the "set" preferences. One test covers renaming, the screens each row opens and the
 * firmware check. The other covers deleting with and without a stored login, and the reduced
 * screen a lamp gets.
 */
package com.gizwits.deviceControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gizwits.centerControl.scene.IntelligentSceneActivty;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.opensource.appkit.DeviceModule.GosMainActivity;
import com.gizwits.opensource.appkit.OTAModule.CheckOtaUpdateActivity;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CenterControlSettingActivityTest {

	private CenterControlSettingActivity activity;

	private void start(GizWifiDevice device) throws Exception {
		Gateway.forgetClicks();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterControlSettingActivity.class).putExtra("device", device);
		activity = Robolectric.buildActivity(CenterControlSettingActivity.class, intent).setup().get();
	}

	/** A tap a second after the last one, so that the double-tap guard lets it through. */
	private void tap(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Gateway.click(view);
	}

	private void login() {
		// Mode 0 is MODE_PRIVATE; commit writes synchronously, so the screen sees the values at
		// once.
		activity.getSharedPreferences("set", 0).edit().putString("Uid", "uid").putString("Token", "token").commit();
	}

	@Test
	public void theGatewaysSettingsRenameOpenTheirScreensAndCheckTheFirmware() throws Exception {
		start(Gateway.device());
		TextView name = (TextView) activity.findViewById(R.id.tvDeviceName);
		assertEquals("Living room gateway", name.getText().toString());
		tap(activity.findViewById(R.id.rlEditName));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = (EditText) dialog.findViewById(R.id.remarkname);
		// half a second on, the field takes the focus and the keyboard opens
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(field.hasFocus());
		assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		// letters count 1 and other characters 2, up to 16
		field.setText("客厅Gateway1234567");
		Gateway.click(dialog.findViewById(R.id.llSure));
		assertEquals("客厅Gateway12345", name.getText().toString());

		tap(activity.findViewById(R.id.rlScene));
		assertSame(Gateway.device(), Phone.next(activity, IntelligentSceneActivty.class).getParcelableExtra("device"));
		tap(activity.findViewById(R.id.rlDeviceInfo));
		assertSame(Gateway.device(), Phone.next(activity, DeviceInfoActivity.class).getParcelableExtra("device"));
		Gateway.click(activity.findViewById(R.id.rlData));
		assertSame(Gateway.device(), Phone.next(activity, DataPassthroughActivity.class).getParcelableExtra("device"));

		// not logged in: the check fails and is offered again
		tap(activity.findViewById(R.id.rlUpdate));
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		login();
		// The login is stored while the offer is still open, so the retry from the dialog goes
		// through.
		tap(dialog.findViewById(R.id.llSure));
		Intent ota = Phone.next(activity, CheckOtaUpdateActivity.class);
		assertTrue(ota.getBooleanExtra("needUpdate", false));
		// The extras carry two maps, "old" and "new", along with the update flag and the device.
		assertEquals("04020025", ((Map<?, ?>) ota.getSerializableExtra("old")).get("latest"));
		assertEquals("1.0.3", ((Map<?, ?>) ota.getSerializableExtra("new")).get("current"));
		assertSame(Gateway.device(), ota.getParcelableExtra("GizWifiDevice"));
	}

	@Test
	public void deletingUnbindsWithTheStoredLoginAndALightHasNoScenes() throws Exception {
		GizWifiDevice gateway = Gateway.device();
		start(gateway);
		// not logged in: nothing is sent, and Back closes the waiting dialog
		tap(activity.findViewById(R.id.rlDelete));
		Gateway.click(ShadowDialog.getLatestDialog().findViewById(R.id.llSure));
		assertTrue(activity.progressDialog.isShowing());
		activity.progressDialog.onBackPressed();
		assertFalse(activity.progressDialog.isShowing());

		login();
		tap(activity.findViewById(R.id.rlDelete));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Delete device", ((TextView) dialog.findViewById(R.id.textView3)).getText().toString());
		Gateway.click(dialog.findViewById(R.id.llSure));
		// After unbinding, the screen opens GosMainActivity and the gateway is gone from the SDK's
		// device list.
		Phone.next(activity, GosMainActivity.class);
		assertFalse(GizWifiSDK.sharedInstance().getDeviceList().contains(gateway));

		// The same screen is reused for the gateway's first sub-device.
		start(((GizWifiCentralControlDevice) gateway).getSubDeviceList().get(0));
		assertEquals("Desk lamp", ((TextView) activity.findViewById(R.id.tvDeviceName)).getText().toString());
		// The scene row is hidden for the lamp, although the gateway's screen showed it.
		assertEquals(View.GONE, activity.findViewById(R.id.rlScene).getVisibility());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
