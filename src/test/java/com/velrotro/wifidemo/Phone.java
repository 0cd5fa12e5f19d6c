/*
 * Helpers shared by the tests. onWifi sets the shadow connectivity and Wi-Fi managers. idle drains
 * the main looper once, while waitFor alternates draining with sleeping so that work on other
 * threads can post its answers. cancelTimers stops a screen's Timer fields. type, shown and next
 * act on a screen's views and started intents.
 */
package com.velrotro.wifidemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Timer;

/**
 * The phone's side of the tests: its network state, waiting for answers that come from other
 * threads through the main looper, and a finger and eye on a screen.
 */
public final class Phone {

	public interface Condition {
		/**
		 * Polled on the test thread by waitFor, between looper runs.
		 */
		boolean holds();
	}

	/** Puts the phone on the Wi-Fi network ssid, or on mobile data when ssid is null. */
	public static void onWifi(String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		int type = ssid == null ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
		// Sets a connected network that is available, of the chosen type, with subtype 0.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (ssid != null) {
			// Reported quoted, as a phone reports a UTF-8 SSID; with none it stays "<unknown ssid>".
			shadowOf(info).setSSID(ssid);
		}
		// Info is set even for mobile data, so an SSID from an earlier call does not linger.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static void waitFor(Condition condition) throws InterruptedException {
		// 500 rounds of one idle plus a 10 ms sleep make the five-second bound. The sleep gives
		// other threads time to post.
		for (int i = 0; i < 500 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checked once more after the loop, so a condition that holds after the last round still
		// passes.
		if (!condition.holds()) {
			throw new AssertionError("the condition never held");
		}
	}

	/** Cancels the java.util.Timers a screen keeps: their threads would tick into the tests after it. */
	public static void cancelTimers(Object screen) throws IllegalAccessException {
		// Only fields declared by the screen's own class are searched, not inherited ones. Null
		// timers are skipped.
		for (Field field : screen.getClass().getDeclaredFields()) {
			if (field.getType() == Timer.class) {
				field.setAccessible(true);
				Timer timer = (Timer) field.get(screen);
				if (timer != null) {
					timer.cancel();
				}
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The screen started last, of this type. */
	public static Intent next(Activity screen, Class<?> type) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so successive calls
		// walk the started screens in order.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
