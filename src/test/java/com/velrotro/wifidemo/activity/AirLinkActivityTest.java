/*
 * Drives AirLinkActivity through its pages: tips, input, success and failed. Each test sets the
 * Wi-Fi state with Phone.onWifi before start builds the activity, then clicks views by id and
 * checks which page is visible with Phone.shown. input goes from the tips page to the input page
 * and picks a module from the tv_wifi1 spinner. btn_set then starts the link, whose 60-second
 * countdown ends on the failed page when no answer comes.
 */
package com.velrotro.wifidemo.activity;

import static com.velrotro.wifidemo.Phone.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AirLinkActivityTest {

	/**
	 * Runs the activity through setup, which creates, starts and resumes it, with the given
	 * intent, where null means no extras. Phone.idle then runs before the caller asserts.
	 */
	private AirLinkActivity start(Intent intent) {
		AirLinkActivity activity = Robolectric.buildActivity(AirLinkActivity.class, intent).setup().get();
		Phone.idle();
		return activity;
	}

	/** From the tips page to the input page, with module number module chosen. */
	private void input(AirLinkActivity activity, int module) {
		activity.findViewById(R.id.btn_next).performClick();
		((Spinner) activity.findViewById(R.id.tv_wifi1)).setSelection(module);
		Phone.idle();
	}

	/**
	 * Reads the message text of a dialog whose layout holds tvTips.
	 */
	static String tips(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tvTips)).getText().toString();
	}

	/**
	 * Describes the next started activity as its class name followed by the string form of its
	 * extras. An intent without extras therefore reads as the class name plus "null".
	 */
	static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getComponent().getClassName() + intent.getExtras();
	}

	@Test
	public void airLinkPutsTheDeviceOnThePhonesWifi() throws Exception {
		Phone.onWifi("Home");
		final AirLinkActivity activity = start(null);
		assertTrue(shown(activity, R.id.rl_tips));
		input(activity, 5);
		assertEquals("Home", ((TextView) activity.findViewById(R.id.tv_wifi)).getText().toString());
		// The spinner offers eight entries, so the index 5 passed to input is in range.
		assertEquals(8, ((Spinner) activity.findViewById(R.id.tv_wifi1)).getCount());
		activity.findViewById(R.id.btn_set).performClick();
		Phone.idle();
		assertTrue(shown(activity, R.id.rl_success));
		// Finishing after the success page is waited for rather than asserted at once.
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void withoutAnAnswerTheCountdownShowsTheFailedPage() {
		Phone.onWifi("Home");
		AirLinkActivity activity = start(null);
		input(activity, 1);
		activity.findViewById(R.id.btn_set).performClick();
		Phone.idle();
		assertEquals("60s", ((TextView) activity.findViewById(R.id.tv_loading_count)).getText().toString());
		// The countdown starts at 60s and ticks on the main looper, so idling for 10 simulated
		// seconds leaves 50s.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("50s", ((TextView) activity.findViewById(R.id.tv_loading_count)).getText().toString());
		// Back during the countdown does not close the screen. Another 51 seconds takes the total
		// to 61, past zero, so the failed page shows while the activity stays open.
		activity.onBackPressed();
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(51));
		assertTrue(shown(activity, R.id.rl_falied));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void setNeedsTheWifiAndAModule() {
		// Without Wi-Fi, btn_set is refused with the connect_wifi_tips dialog even though a module
		// is chosen.
		Phone.onWifi(null);
		AirLinkActivity activity = start(null);
		input(activity, 5);
		activity.findViewById(R.id.btn_set).performClick();
		assertEquals(activity.getString(R.string.connect_wifi_tips), tips(ShadowDialog.getLatestDialog()));

		// The receiver follows the phone onto Wi-Fi.
		Phone.onWifi("Office");
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Phone.idle();
		assertEquals("Office", ((TextView) activity.findViewById(R.id.tv_wifi)).getText().toString());
		((Spinner) activity.findViewById(R.id.tv_wifi1)).setSelection(0);
		Phone.idle();
		// Spinner index 0 counts as no module chosen: btn_set answers with device_select and the
		// input page stays.
		activity.findViewById(R.id.btn_set).performClick();
		assertEquals(activity.getString(R.string.device_select), tips(ShadowDialog.getLatestDialog()));
		assertTrue(shown(activity, R.id.tv_wifi1));
	}

	@Test
	public void theFailedPageRetriesOpensSoftApOrGoesBackToTheList() {
		// isFromSoftAp set to true opens straight on the failed page. Each of its three buttons is
		// tried on a fresh activity, because the last two finish it.
		Intent fromSoftAp = new Intent().putExtra("isFromSoftAp", true);
		AirLinkActivity activity = start(fromSoftAp);
		assertTrue(shown(activity, R.id.rl_falied));
		activity.findViewById(R.id.btn_retry).performClick();
		assertTrue(shown(activity, R.id.rl_tips));

		activity = start(fromSoftAp);
		activity.findViewById(R.id.btn_softap).performClick();
		// Neither started intent carries extras, hence the "null" suffix that next adds.
		assertEquals(SoftApActivity.class.getName() + "null", next(activity));
		assertTrue(activity.isFinishing());

		activity = start(fromSoftAp);
		activity.findViewById(R.id.btnBack2Main).performClick();
		assertEquals(DeviceListActivity.class.getName() + "null", next(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAndUpMoveThroughThePagesAndTheInfoOpensTheModuleTypes() {
		Phone.onWifi("Home");
		AirLinkActivity activity = start(null);
		input(activity, 0);
		activity.findViewById(R.id.imginfor).performClick();
		// Phone.next yields the started intent, which is built into the module-types screen so
		// that Up can be checked to finish it.
		Intent types = Phone.next(activity, WifiModuleActivity.class);
		WifiModuleActivity module = Robolectric.buildActivity(WifiModuleActivity.class, types).setup().get();
		shadowOf(module).clickMenuItem(android.R.id.home);
		assertTrue(module.isFinishing());

		// btn_back on the input page returns to the tips page, and Up there finishes the activity.
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(shown(activity, R.id.rl_tips));
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
