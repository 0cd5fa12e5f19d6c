/*
 * Robolectric tests of the screen that builds one scene action for a lamp or a group. start
 * launches it with the given extras. save presses the save menu item and returns the item handed
 * to the scene setting screen. touch taps a custom bar at a fraction of its width. One test takes
 * a lamp from off through brightness, hue and colour temperature and back to off; the other checks
 * that an edited group action shows its stored values and saves them unchanged.
 */
package com.gizwits.centerControl.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.gizwits.deviceControl.Gateway;
import com.gizwits.gizwifisdk.api.GizDeviceGroup;
import com.gizwits.gizwifisdk.api.GizDeviceGroupCenter;
import com.gizwits.gizwifisdk.api.GizDeviceSceneItem;
import com.gizwits.utils.ToolUtils;
import com.gizwits.view.ColorRGBSeekBar;
import com.gizwits.view.ColorTemperatureSeekBar;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddActionActivityTest {

	private AddActionActivity activity;

	private void start(Intent intent) {
		// setClass points the intent at this activity while keeping the caller's extras; setup
		// drives the activity through create, start and resume.
		activity = Robolectric.buildActivity(AddActionActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), AddActionActivity.class)).setup().get();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** The action saved, and whether it is an edited one. */
	private GizDeviceSceneItem save(boolean isEdit) {
		shadowOf(activity).clickMenuItem(R.id.save);
		Intent intent = Phone.next(activity, DeviceSceneSettingActivty.class);
		// The default is the opposite of the expected value, so a missing extra fails the check.
		assertEquals(isEdit, intent.getBooleanExtra("isEdit", !isEdit));
		return intent.getParcelableExtra("sceneItem");
	}

	/** A tap on the bar at this share of its width. */
	private static void touch(View bar, float share) {
		long t = SystemClock.uptimeMillis();
		float x = bar.getWidth() * share, y = bar.getHeight() / 2f;
		// A down and an up at the same point and time make a tap; the last argument is the meta
		// state.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aLampsActionIsOffUntilTurnedOnThenTakesBrightnessAndHueOrColourTemperature() {
		start(new Intent().putExtra("GizWifiDevice", Gateway.device().getSubDeviceList().get(0)));
		assertEquals("Desk lamp", activity.getActionBar().getTitle().toString());
		// its product has hue, saturation and colour temperature
		assertEquals(View.VISIBLE, visibility(R.id.color_rgb_seekbar));
		assertEquals(View.VISIBLE, visibility(R.id.ivcolor));
		assertEquals(View.VISIBLE, visibility(R.id.llSaturability));
		assertEquals(View.VISIBLE, visibility(R.id.llTranslucent));
		// While the lamp is off, only the power flag is saved.
		assertEquals("{Power=false}", save(false).getData().toString());

		Gateway.click(activity.findViewById(R.id.ivSwitch1));
		// llTranslucent shows only while power is off, here and in the edited group test alike.
		assertEquals(View.GONE, visibility(R.id.llTranslucent));
		SeekBar brightness = (SeekBar) activity.findViewById(R.id.msb1);
		brightness.setProgress(50);
		// setProgress does not call the track-end handler, so the test calls it directly to make
		// the activity take the value.
		activity.onStopTrackingTouch(brightness);
		ColorRGBSeekBar rgb = (ColorRGBSeekBar) activity.findViewById(R.id.color_rgb_seekbar);
		touch(rgb, 0.5f);
		int hue = (int) ToolUtils.getHue(rgb.getCurrentColor());
		// Mid-width is expected to give a hue near 180, so the test checks a range instead of an
		// exact value.
		assertTrue(hue > 150 && hue < 210);
		Map<String, Object> data = save(false).getData();
		assertEquals(true, data.get("Power"));
		assertEquals(127, data.get("Brightness"));
		assertEquals(hue, data.get("Hue"));

		Gateway.click(activity.findViewById(R.id.ivcolor));
		// Choosing colour temperature shows its bar and hides saturation, and the data saved
		// afterwards has no Hue.
		assertEquals(View.VISIBLE, visibility(R.id.ctsb));
		assertEquals(View.GONE, visibility(R.id.llSaturability));
		touch(activity.findViewById(R.id.ctsb), 0);
		// the bar's first level is the config's last
		data = save(false).getData();
		assertEquals(254, data.get("ColorTemperature"));
		assertNull(data.get("Hue"));

		Gateway.click(activity.findViewById(R.id.ivSwitch));
		// Switching off again drops every other attribute from the saved data.
		assertEquals("{Power=false}", save(false).getData().toString());
		// Back is passed straight to onKeyDown rather than dispatched, so only the activity's own
		// handling is exercised.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aGroupsEditedActionIsRestored() {
		GizDeviceGroup group = GizDeviceGroupCenter.getGroupListGateway(Gateway.device()).get(0);
		Map<String, Object> old = new HashMap<String, Object>();
		old.put("Power", true);
		old.put("Brightness", 128);
		old.put("ColorTemperature", 64);
		// The old values travel as a SerializableMap under "map", and that extra makes save report
		// isEdit as true.
		SerializableMap map = new SerializableMap();
		map.setMap(old);
		start(new Intent().putExtra("group", group).putExtra("map", map));
		assertEquals("Living room lights", activity.getActionBar().getTitle().toString());
		assertEquals(View.GONE, visibility(R.id.llTranslucent));
		// Brightness 128 shows as progress 51 and colour temperature 64 as level 3, which checks
		// the mapping from stored values to bars.
		assertEquals(51, ((SeekBar) activity.findViewById(R.id.msb1)).getProgress());
		assertEquals(View.GONE, visibility(R.id.color_rgb_seekbar));
		assertEquals(View.GONE, visibility(R.id.llSaturability));
		assertEquals(3, ((ColorTemperatureSeekBar) activity.findViewById(R.id.ctsb)).getProgress());
		GizDeviceSceneItem item = save(true);
		assertSame(group, item.getGroup());
		// The saved data equals the input, so restoring and saving lose nothing.
		assertEquals(old, item.getData());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
