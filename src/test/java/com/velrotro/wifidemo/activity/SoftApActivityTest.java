/*
 * Walks through the soft access point set-up screen. The phone joins the device's access point,
 * passes two tips pages, and picks a home network and password. After a successful set the phone
 * loses that access point, and the screen saves the chosen network once and finishes. Other tests
 * cover the dialog shown when the phone is on the wrong network, the toast for a blank network
 * name, and the failed page with its buttons. Scans and the phone's current network are set before
 * each screen is built.
 */
package com.velrotro.wifidemo.activity;

import static com.velrotro.wifidemo.Phone.shown;
import static com.velrotro.wifidemo.activity.AirLinkActivityTest.next;
import static com.velrotro.wifidemo.activity.AirLinkActivityTest.tips;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoftApActivityTest {

	/**
	 * Joining this network puts the phone on the device's own access point; joining "Home" instead
	 * makes the screen ask for it and makes a set fail.
	 */
	private static final String DEVICE_AP = "XPG-GAgent-0B04";

	private Context app = RuntimeEnvironment.getApplication();
	private WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

	/**
	 * Only the name and capabilities are filled in, the two fields these tests vary.
	 */
	private static ScanResult scan(String ssid, String capabilities) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.capabilities = capabilities;
		return result;
	}

	/** Starts the screen and goes through both tips pages. */
	private SoftApActivity startAndNext(ScanResult... scans) {
		// The scans are in place before the screen is built and reads them.
		shadowOf(wifi).setScanResults(Arrays.asList(scans));
		SoftApActivity activity = Robolectric.buildActivity(SoftApActivity.class).setup().get();
		activity.findViewById(R.id.btn_next1).performClick();
		activity.findViewById(R.id.btn_next2).performClick();
		return activity;
	}

	private void set(SoftApActivity activity, String password) {
		((EditText) activity.findViewById(R.id.edt_psw)).setText(password);
		activity.findViewById(R.id.btn_set).performClick();
		Phone.idle();
	}

	@Test
	public void softApPutsTheDeviceOnTheChosenWifiAndThePhoneRejoinsIt() throws Exception {
		Phone.onWifi(DEVICE_AP);
		final SoftApActivity activity = startAndNext(scan("Home", "[WPA2-PSK-CCMP][ESS]"),
				scan(DEVICE_AP, "[ESS]"), scan("", "[ESS]"), scan("Home", "[WPA2-PSK-CCMP][ESS]"));
		Spinner list = (Spinner) activity.findViewById(R.id.sp_wifi);
		// Four scan results make only two rows, and the first row selected is "Home".
		assertEquals(2, list.getCount());
		assertEquals("Home", list.getSelectedItem());
		set(activity, "secret");
		assertTrue(shown(activity, R.id.rl_success));

		// The phone drops off the device's access point: the target network is added once.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is sent twice on purpose: a repeated disconnect must not save the network
		// a second time.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Phone.idle();
		List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
		assertEquals(1, saved.size());
		// Both values are wrapped in double quotes, as WifiConfiguration expects for a text name
		// and key.
		assertEquals("\"Home\"", saved.get(0).SSID);
		assertEquals("\"secret\"", saved.get(0).preSharedKey);
		// The screen finishes some time after the network is saved, so the test waits for it
		// rather than asserting at once.
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void offTheDevicesAccessPointItAsksToJoinItAndBackGoesToAirLink() {
		Phone.onWifi("Home");
		SoftApActivity activity = startAndNext();
		// On "Home" rather than the device's access point, the dialog asking to join it appears,
		// and the screen still moves on to tips page two.
		assertEquals(app.getString(R.string.set_softap_dialog), tips(ShadowDialog.getLatestDialog()));
		assertTrue(shown(activity, R.id.rl_tips2));
		// Back from page two returns to page one instead of leaving the screen.
		activity.onBackPressed();
		assertTrue(shown(activity, R.id.rl_tips1));
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// The expected string is the class name followed by the intent's extras; the AirLink
		// screen is told it came from soft AP.
		assertEquals(AirLinkActivity.class.getName() + "Bundle[{isFromSoftAp=true}]", next(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setNeedsAnSsid() {
		Phone.onWifi(DEVICE_AP);
		// The only scanned network has a blank name, so there is no network to send.
		SoftApActivity activity = startAndNext(scan("", "[ESS]"));
		set(activity, "secret");
		assertEquals(app.getString(R.string.set_softap_ssid_toast), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(activity, R.id.rl_input));
	}

	/** The phone left the device's access point before the set, so the device never hears it. */
	private void fail(SoftApActivity activity) {
		Phone.onWifi("Home");
		set(activity, "secret");
		assertTrue(shown(activity, R.id.rl_loading));
		// Sixty seconds of main looper time pass at once, so the loading page's wait runs out
		// without real waiting, and the failed page shows.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(shown(activity, R.id.rl_falied));
	}

	@Test
	public void theFailedPageRetriesGoesBackToTheListOrOpensFeedback() {
		Phone.onWifi(DEVICE_AP);
		SoftApActivity activity = startAndNext(scan("Home", "[ESS]"));
		fail(activity);
		activity.findViewById(R.id.btn_retry).performClick();
		// Retry goes back to tips page one, where btnBack2Main no longer finishes the screen.
		assertTrue(shown(activity, R.id.rl_tips1));
		activity.findViewById(R.id.btnBack2Main).performClick();
		assertFalse(activity.isFinishing());

		// Each branch needs a new screen driven to the failed page, because the previous one has
		// moved on or finished.
		Phone.onWifi(DEVICE_AP);
		activity = startAndNext(scan("Home", "[ESS]"));
		fail(activity);
		activity.findViewById(R.id.btnBack2Main).performClick();
		assertEquals(DeviceListActivity.class.getName() + "null", next(activity));
		assertTrue(activity.isFinishing());

		Phone.onWifi(DEVICE_AP);
		activity = startAndNext(scan("Home", "[ESS]"));
		fail(activity);
		activity.findViewById(R.id.btn_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName() + "null", next(activity));
		assertTrue(activity.isFinishing());
	}
}
