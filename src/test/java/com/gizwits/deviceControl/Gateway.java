/*
 * Shared helpers for the gateway-screen tests. device() is the first entry of the SDK's device
 * list, cast to a gateway. start() opens CenterControlSubDeviceListActivity with that gateway as
 * "device", after resetting ToolUtils' click record, and drains the main looper. slide and drag
 * feed synthetic MotionEvents to a list but do not idle; click does. written() gathers what a
 * device reports after the call.
 */
package com.gizwits.deviceControl;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.utils.ToolUtils;
import com.velrotro.wifidemo.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The gateway screen as the tests start it, with the stand-in's gateway, and a finger on it. */
public final class Gateway {

	public static GizWifiCentralControlDevice device() {
		// Every test relies on the first listed device being the gateway; any other device fails
		// this cast.
		return (GizWifiCentralControlDevice) GizWifiSDK.sharedInstance().getDeviceList().get(0);
	}

	/** The clock starts again for each test: the last test's click is forgotten. */
	public static void forgetClicks() throws Exception {
		// The field is private and static, so it is opened by reflection and set with a null
		// target. The value -60000 puts the recorded last click well back in time, so a test's
		// first click is not measured against the previous test's click.
		Field lastClick = ToolUtils.class.getDeclaredField("lastClick");
		lastClick.setAccessible(true);
		lastClick.setLong(null, -60000);
	}

	public static ActivityController<CenterControlSubDeviceListActivity> start() throws Exception {
		forgetClicks();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterControlSubDeviceListActivity.class).putExtra("device", device());
		// setup() runs create, start, resume and visible. The idle that follows delivers the SDK
		// callbacks posted meanwhile.
		ActivityController<CenterControlSubDeviceListActivity> controller = Robolectric.buildActivity(CenterControlSubDeviceListActivity.class, intent).setup();
		Phone.idle();
		return controller;
	}

	/** Drags the row at this list position to the right by its delete area. */
	public static void slide(ListView list, int position) {
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		// The row's first child's width is used as the distance. For a 120 px child the finger
		// moves 60 px right and then 120 px.
		drag(list, row, row.getChildAt(0).getWidth());
	}

	/** Drags the list's row sideways by dx (to the left when negative). */
	public static void drag(ViewGroup list, View row, float dx) {
		// x is the row's centre in its own coordinates. y adds row.getTop() to convert to the
		// list's coordinates, because the events go to the list.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Two MOVE steps, half the distance and then all of it, let the list see a drag before UP.
		// All four events share time t.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	public static void click(View view) {
		// performClick runs the listener synchronously. Idling then runs whatever the listener
		// posted.
		view.performClick();
		Phone.idle();
	}

	/** The values the device answers from now on. */
	public static Map<String, Object> written(GizWifiDevice device) {
		// A ConcurrentHashMap, because didReceiveData may arrive off the test thread. putAll lets
		// a later report overwrite earlier values key by key.
		final Map<String, Object> data = new ConcurrentHashMap<String, Object>();
		device.setListener(new GizWifiDeviceListener() {
			@Override
			public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
				data.putAll(dataMap);
			}
		});
		return data;
	}
}
