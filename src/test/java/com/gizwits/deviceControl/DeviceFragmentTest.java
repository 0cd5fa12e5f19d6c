/*
 * Drives the gateway's sub-device screen under Robolectric and checks what the screen and the SDK
 * hold afterwards. Each test starts CenterControlSubDeviceListActivity through Gateway.start and
 * takes its first fragment. It then taps, long-presses or drags the fragment's views. It advances
 * the main looper's clock where the screen posts delayed work. The fields below are filled by
 * start(), so every test must call it before anything else. List rows are reached by adapter
 * position through row(), which works only while that position is laid out on screen.
 */
package com.gizwits.deviceControl;

import static com.gizwits.deviceControl.Gateway.click;
import static com.velrotro.wifidemo.Phone.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.centerControl.scene.DeviceSceneSettingActivty;
import com.gizwits.centerControl.scene.IntelligentSceneActivty;
import com.gizwits.gizwifisdk.api.GizDeviceSceneCenter;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerCenter;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

	/**
	 * Kept so a test can drive the lifecycle. The scene test pauses it to make the activity write
	 * its tiles to preferences.
	 */
	private ActivityController<CenterControlSubDeviceListActivity> controller;
	private CenterControlSubDeviceListActivity activity;
	private DeviceFragment fragment;
	private ListView list;

	private void start() throws Exception {
		controller = Gateway.start();
		activity = controller.get();
		// Takes index 0 of the activity's fragment list. If the activity added another fragment
		// first, this cast fails.
		fragment = (DeviceFragment) activity.getFragmentManager().getFragments().get(0);
		list = (ListView) view(R.id.slideListView1);
	}

	private View view(int id) {
		return fragment.getView().findViewById(id);
	}

	/** Row 0 is the title. */
	private View row(int position) {
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition. A position scrolled out of view gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void later(int millis) {
		// idleFor moves the paused main looper's clock forward and runs every task that falls due
		// by then. Delayed posts therefore run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void sceneTilesRunOrInDeleteModeDeleteTheirScenes() throws Exception {
		start();
		RecyclerView tiles = (RecyclerView) view(R.id.recyclerview);
		// the four placeholders: "Back home" claimed by its scene, "Reading" joins them
		assertEquals(5, tiles.getAdapter().getItemCount());
		assertEquals("Back home", text(tiles.getChildAt(0), R.id.tvName));
		// A short tap runs the scene. Its progress bar is visible 200 ms later and hidden again by
		// 1200 ms.
		click(tiles.getChildAt(0));
		later(200);
		assertEquals(View.VISIBLE, tiles.getChildAt(0).findViewById(R.id.progressBar1).getVisibility());
		later(1000);
		assertEquals(View.GONE, tiles.getChildAt(0).findViewById(R.id.progressBar1).getVisibility());

		float x = tiles.getChildAt(0).getWidth() / 2f, y = tiles.getChildAt(0).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// ACTION_DOWN is held for 1000 ms of looper time before ACTION_UP, so the long-press
		// timeout fires. This switches the tiles to delete mode and shows the cancel icon.
		tiles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		later(1000);
		tiles.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		later(100);
		assertEquals(View.VISIBLE, tiles.getChildAt(0).findViewById(R.id.ivCancel).getVisibility());
		// In delete mode a tap deletes the scene instead of running it. The gateway is left with
		// one scene, and delete mode ends.
		click(tiles.getChildAt(0));
		later(100);
		assertEquals(1, GizDeviceSceneCenter.getSceneListGateway(Gateway.device()).size());
		assertEquals(View.GONE, tiles.getChildAt(0).findViewById(R.id.ivCancel).getVisibility());
		// Pausing makes the activity save its tiles as JSON in the "set" preferences under the key
		// read below. The saved list must still hold the id -1 placeholder and the Reading tile.
		controller.pause();
		String saved = activity.getSharedPreferences("set", 0).getString("B6551B634C66", "");
		assertTrue(saved, saved.contains("\"id\":-1") && saved.contains("Reading"));
	}

	@Test
	public void scenesAndAddOpenTheirScreens() throws Exception {
		start();
		// next() checks the class of the activity started last. Scenes must receive the very same
		// gateway object.
		click(view(R.id.llScene));
		assertSame(Gateway.device(), next(activity, IntelligentSceneActivty.class).getParcelableExtra("device"));
		click(view(R.id.llAdd));
		// llAdd opens an overflow dialog. Its llSoftap entry starts the scene setting with
		// isDevice and the five tile names in display order, and then closes the dialog.
		Dialog overflow = ShadowDialog.getLatestDialog();
		click(overflow.findViewById(R.id.llSoftap));
		Intent scene = next(activity, DeviceSceneSettingActivty.class);
		assertTrue(scene.getBooleanExtra("isDevice", false));
		assertEquals(Arrays.asList("Back home", "Leave home", "Wake up", "Sleep", "Reading"), Arrays.asList(scene.getStringArrayExtra("names")));
		assertFalse(overflow.isShowing());
		click(view(R.id.llAdd));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.llAirlink));
		assertSame(Gateway.device(), next(activity, AddSubDeviceActivity.class).getParcelableExtra("centralControl"));
	}

	@Test
	public void rowsShowStateSubscribeOnTapAndSwitch() throws Exception {
		start();
		// Row 0 is the title, so sub-devices start at position 1. Row 3 starts offline, showing
		// the light_off icon.
		assertEquals("Desk lamp", text(row(1), R.id.tvDeviceName));
		assertEquals("Colour light", text(row(2), R.id.tvDeviceName));
		assertEquals("Offline", text(row(3), R.id.tvDeviceMac));
		assertEquals(R.drawable.light_off, shadowOf(((ImageView) row(3).findViewById(R.id.imgLeft)).getDrawable()).getCreatedFromResId());
		// the bedroom lamp comes online: the switch of its row works again
		GizWifiSDK.simulateNetStatus("u5wg6iJIUAZlDxHhGKV5z6", GizWifiDeviceNetStatus.GizDeviceOnline);
		// Idling lets the net-status callback reach the adapter before row 3 is read again.
		Phone.idle();
		assertEquals("Online", text(row(3), R.id.tvDeviceMac));
		assertTrue(row(3).findViewById(R.id.sbDeviceStatus).isClickable());

		// the desk lamp, not bound, is subscribed with its product's configured secret; its row is
		// bound again before the answer comes
		list.performItemClick(row(1), 1, 0);
		// Calling getView on row 1 before idling binds the row again while the subscription answer
		// is still pending. The tap must still open the control screen with the gateway.
		list.getAdapter().getView(1, row(1), list);
		Phone.idle();
		Intent control = next(activity, DeviceControlActivity.class);
		assertSame(Gateway.device(), control.getParcelableExtra("centralControlDevice"));
		// written() listens on the exact device handed to the control screen, so the write made by
		// the switch tap shows up in data.
		Map<String, Object> data = Gateway.written((GizWifiDevice) control.getParcelableExtra("GizWifiDevice"));
		click(row(1).findViewById(R.id.sbDeviceStatus));
		assertEquals(true, data.get("ON_OFF"));
	}

	@Test
	public void plainConfigShowsMacsAndAsksForTheSecret() throws Exception {
		// Writing appConfig.json before start() means the screen reads DisplayMac. As a result the
		// action module is hidden, row 1 shows its MAC, row 2 shows "Light", and tapping an
		// unbound device asks for the secret in a dialog.
		FileWriter out = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "appConfig.json"));
		out.write("{\"templateSelect\":{\"DisplayMac\":true}}");
		out.close();
		start();
		assertEquals(View.GONE, view(R.id.llActionModule).getVisibility());
		assertEquals("761883EC204B", text(row(1), R.id.tvDeviceMac));
		assertEquals("Light", text(row(2), R.id.tvDeviceName));
		list.performItemClick(row(1), 1, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText secret = (EditText) dialog.findViewById(R.id.remarkname);
		// A 31-character secret is refused with the psiserror toast and the dialog stays open. The
		// 32-character secret closes the dialog and opens the control screen.
		secret.setText("64200aa531b41acb23f95d0ff89b316");
		click(dialog.findViewById(R.id.llSure));
		assertEquals(activity.getString(R.string.psiserror), ShadowToast.getTextOfLatestToast());
		secret.setText("64f422a17bb86055169dcadd52c1d9f0");
		click(dialog.findViewById(R.id.llSure));
		assertFalse(dialog.isShowing());
		next(activity, DeviceControlActivity.class);
		click(view(R.id.llAdd));
		next(activity, AddSubDeviceActivity.class);
	}

	@Test
	public void deleteTakesTimersThenSubDeviceRefreshAndOffline() throws Exception {
		start();
		// Slides row 1 right to uncover its delete1 button.
		Gateway.slide(list, 1);
		click(row(1).findViewById(R.id.delete1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm dialog lists what depends on the device, one item per line: its scene, then
		// its group.
		assertEquals("Scene: Back home\nGroup: Living room lights", text(dialog.getWindow().getDecorView(), R.id.tvDependentTask));
		click(dialog.findViewById(R.id.llSure));
		// its two timers went first; the waiting dialog is gone
		assertEquals(1, GizDeviceSchedulerCenter.getSchedulerListGateway(Gateway.device()).size());
		// The count includes the title row, so 3 means two sub-devices are left.
		assertEquals(3, list.getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// a pull (what it calls) refreshes for two seconds
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.id_swipe_ly);
		// setRefreshing(true) plays the part of the pull gesture. onRefresh sets the activity's
		// static isRefresh, and both are cleared 2000 ms later.
		swipe.setRefreshing(true);
		fragment.onRefresh();
		Phone.idle();
		assertTrue(CenterControlSubDeviceListActivity.isRefresh);
		later(2000);
		assertFalse(swipe.isRefreshing() || CenterControlSubDeviceListActivity.isRefresh);

		// The gateway itself going offline finishes the activity.
		GizWifiSDK.simulateNetStatus(Gateway.device().getDid(), GizWifiDeviceNetStatus.GizDeviceOffline);
		Phone.idle();
		assertTrue(activity.isFinishing());
		// a refresh failing now is no failed delete
		fragment.onRefresh();
		Phone.idle();
		// Robolectric clears toasts between tests, so null means no toast appeared anywhere in
		// this test, the delete above included.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addSubDeviceIntroNextScanAndBack() throws Exception {
		start();
		click(view(R.id.llAdd));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.llAirlink));
		// The intent that next() recorded is used to build the real AddSubDeviceActivity.
		AddSubDeviceActivity add = Robolectric.buildActivity(AddSubDeviceActivity.class, next(activity, AddSubDeviceActivity.class)).setup().get();
		Spanned intro = (Spanned) ((TextView) add.findViewById(R.id.tvContent)).getText();
		// The intro marks exactly one phrase with a ForegroundColorSpan. The first span found is
		// the one checked, both for its text and its colour.
		ForegroundColorSpan red = intro.getSpans(0, intro.length(), ForegroundColorSpan.class)[0];
		assertEquals("power on the sub-device", intro.subSequence(intro.getSpanStart(red), intro.getSpanEnd(red)).toString());
		assertEquals(0xFFEF2222, red.getForegroundColor());

		// btnNext leads to the search screen and the scantype menu item to the scan screen. Both
		// pass the gateway as "centralControl".
		click(add.findViewById(R.id.btnNext));
		assertSame(Gateway.device(), next(add, SearchAndConnectSubdeviceActivity.class).getParcelableExtra("centralControl"));
		shadowOf(add).clickMenuItem(R.id.scantype);
		assertSame(Gateway.device(), next(add, ScanAddSubDeviceActivity.class).getParcelableExtra("centralControl"));
		// Back is consumed (onKeyDown returns true) and starts the gateway list. The home item
		// does the same, but add is left not finishing.
		assertTrue(add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		next(add, CenterControlSubDeviceListActivity.class);
		shadowOf(add).clickMenuItem(android.R.id.home);
		Intent up = next(add, CenterControlSubDeviceListActivity.class);
		assertFalse(add.isFinishing());
		// handed no gateway, the gateway screen shows the last one
		assertEquals("Living room gateway", Robolectric.buildActivity(CenterControlSubDeviceListActivity.class, up).setup().get().getActionBar().getTitle());
	}
}
