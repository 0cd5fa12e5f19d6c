/*
 * Checks BanaryActivity, which sends typed text to a device. Text sent from it must appear in the
 * binary row of the control screen opened by ControlDeviceActivityTest.open. An empty send only
 * raises a toast.
 */
package com.velrotro.wifidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BanaryActivityTest {

	@Test
	public void sentDataComesBackDecodedOnTheControlScreen() throws Exception {
		ControlDeviceActivity control = ControlDeviceActivityTest.open();
		// Child 1 of the binary row shows the received text. It starts as Hi, and the same
		// TextView is read again after the send, so the check sees the update in place.
		TextView info = (TextView) ControlDeviceActivityTest.row(control, "binary", 1);
		assertEquals("Hi", info.getText().toString());

		// Child 2 starts BanaryActivity. Robolectric only records the started intent, so the test
		// builds that intent into an activity itself.
		ControlDeviceActivityTest.row(control, "binary", 2).performClick();
		Phone.idle();
		Intent intent = shadowOf(control).getNextStartedActivity();
		BanaryActivity banary = Robolectric.buildActivity(BanaryActivity.class, intent).setup().get();
		((EditText) banary.findViewById(R.id.banary)).setText("héllo, device");
		banary.findViewById(R.id.btn_send).performClick();
		Phone.idle();
		assertEquals("héllo, device", info.getText().toString());
	}

	@Test
	public void emptyInputOnlyToasts() {
		// The did and macAddress extras are given directly, so the empty-input check is reached
		// without a device session.
		BanaryActivity banary = Robolectric.buildActivity(BanaryActivity.class,
				new Intent().putExtra("did", "Kd8vQm2XsP4tR7nY1wZc3b").putExtra("macAddress", "ACCF23A0B101"))
				.setup().get();
		banary.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入透传数据", ShadowToast.getTextOfLatestToast());
	}
}
