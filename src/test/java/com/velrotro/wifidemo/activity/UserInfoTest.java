/*
 * Tests the profile editing screen for a seed account that has logged in through the device SDK.
 * In phone mode a change needs an image code and then an SMS code, and the SMS request starts a
 * countdown. In email mode neither code is asked for. A successful change goes to the login
 * screen, and a new screen shows the saved fields in a dialog. The screen refuses bad or missing
 * input with toasts and swallows back; only exit closes it. The last started screen is kept so its
 * timers can be stopped after every test.
 */
package com.velrotro.wifidemo.activity;

import static com.velrotro.wifidemo.Phone.type;
import static com.velrotro.wifidemo.activity.ForgetPasswordActivityTest.imageUrl;
import static com.velrotro.wifidemo.activity.ForgetPasswordActivityTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.control.CmdCenter;
import com.velrotro.wifidemo.setting.SettingManager;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	/**
	 * A number the screen accepts as a phone number; a number starting with 2 is refused with
	 * phone_not_correct.
	 */
	private static final String NEW_PHONE = "13800000000";

	private Context app = RuntimeEnvironment.getApplication();

	/**
	 * Kept so the countdown can be stopped after the test, even when an assertion fails halfway.
	 */
	private UserInfo started;

	@After
	public void stopTheCountdown() throws Exception {
		if (started != null) {
			// Stops the screen's countdown timers so none keep ticking into later tests.
			Phone.cancelTimers(started);
		}
	}

	/** UserInfo for the seed account, whose uid and token are stored as a registered login. */
	private UserInfo start() {
		final SettingManager settings = new SettingManager(app);
		XPGWifiSDK sdk = CmdCenter.getInstance(app).getXPGWifiSDKInstance();
		// The login answer's uid and token are copied into the settings, which is what makes the
		// screen treat the account as registered. This replaces any listener already set on the
		// shared SDK.
		sdk.setListener(new XPGWifiSDKListener() {
			@Override
			public void didUserLogin(int error, String errorMessage, String uid, String token) {
				settings.setUid(uid);
				settings.setToken(token);
			}
		});
		sdk.userLoginWithUserName("13912345678", "demo1234");
		// The login answer must be handled and stored before the screen is built.
		Phone.idle();
		UserInfo activity = Robolectric.buildActivity(UserInfo.class).setup().get();
		started = activity;
		// Runs the screen's start-up work; afterwards the captcha image is in place, as the first
		// test checks.
		Phone.idle();
		return activity;
	}

	private void sendSmsCode(UserInfo activity) {
		type(activity, R.id.number, NEW_PHONE);
		type(activity, R.id.etImageCode, last("captcha "));
		activity.findViewById(R.id.getcode).performClick();
		Phone.idle();
	}

	private void fill(UserInfo activity, int gender) {
		type(activity, R.id.username, "Ann");
		type(activity, R.id.address, "1 Main Street");
		type(activity, R.id.remark, "hello");
		activity.findViewById(gender).performClick();
	}

	@Test
	public void phoneModeChangesTheInfoWithTheSmsCode() {
		UserInfo activity = start();
		assertTrue(imageUrl(activity).startsWith("file://"));
		sendSmsCode(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlEnterPhoneCode).getVisibility());
		assertEquals(NEW_PHONE, ((TextView) activity.findViewById(R.id.tvPhoneNum)).getText().toString());

		fill(activity, R.id.men);
		activity.findViewById(R.id.birthday).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(1990, 4, 17);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("1990年5月17日 17:44", ((EditText) activity.findViewById(R.id.birthday)).getText().toString());

		type(activity, R.id.etVerifyCode, last("SMS code for "));
		activity.changuser(null);
		Phone.idle();
		assertEquals("修改成功！！！！", getTextOfLatestToast());
		// A successful change opens the login screen and finishes this one.
		Phone.next(activity, LoginActivity.class);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSecondSmsRequestStopsTheFirstCountdown() throws Exception {
		UserInfo activity = start();
		sendSmsCode(activity);
		activity.findViewById(R.id.mailuser).performClick();
		activity.findViewById(R.id.phoneuser).performClick();
		// Switching to email mode and back before a second SMS request checks that the screen
		// keeps only one countdown running.
		sendSmsCode(activity);
		// once the screen's countdown is stopped, no other one ticks on
		Phone.cancelTimers(activity);
		// The short sleep and idle let any tick already queued run, so the text read next is
		// settled.
		Thread.sleep(50);
		Phone.idle();
		TextView again = (TextView) activity.findViewById(R.id.btnTryAgain);
		String shown = again.getText().toString();
		Thread.sleep(1500);
		Phone.idle();
		// If a countdown other than the cancelled one were still running, the text would change
		// during the 1.5 seconds.
		assertEquals(shown, again.getText().toString());
	}

	@Test
	public void emailModeNeedsNoCodesAndShowUserShowsTheInfo() {
		UserInfo activity = start();
		activity.findViewById(R.id.mailuser).performClick();
		// Email mode hides the image code row, and no SMS code is asked for before the change.
		assertEquals(View.GONE, activity.findViewById(R.id.rlImageCode).getVisibility());
		type(activity, R.id.number, "ann@example.com");
		// Here the birthday is typed in rather than picked from the dialog.
		type(activity, R.id.birthday, "1990年5月17日 17:44");
		fill(activity, R.id.women);
		activity.changuser(null);
		Phone.idle();
		Phone.next(activity, LoginActivity.class);

		// A new screen reads back what the previous change saved; showuser puts it in a dialog.
		activity = Robolectric.buildActivity(UserInfo.class).setup().get();
		activity.showuser(null);
		Phone.idle();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1 Main Street", ((EditText) info.findViewById(R.id.addr)).getText().toString());
		assertEquals("1990年5月17日 17:44", ((EditText) info.findViewById(R.id.birth)).getText().toString());
		assertEquals("hello", ((EditText) info.findViewById(R.id.rem)).getText().toString());
		info.findViewById(R.id.dismiss).performClick();
		assertFalse(info.isShowing());
	}

	@Test
	public void wrongInputIsRefusedBackIsSwallowedAndExitCloses() {
		UserInfo activity = start();
		type(activity, R.id.number, "23800000000");
		activity.findViewById(R.id.getcode).performClick();
		assertEquals(app.getString(R.string.phone_not_correct), getTextOfLatestToast());
		type(activity, R.id.number, NEW_PHONE);
		activity.findViewById(R.id.getcode).performClick();
		// A valid number without the image code is refused before any SMS is sent.
		assertEquals(app.getString(R.string.enter_checknum), getTextOfLatestToast());

		activity.changuser(null);
		// The form is checked before the code: empty fields are refused first, then a missing SMS
		// code, and only then does the change reach the server.
		assertEquals("还有未完成选项", getTextOfLatestToast());
		fill(activity, R.id.men);
		type(activity, R.id.birthday, "1990年5月17日 17:44");
		activity.changuser(null);
		assertEquals("验证码没填写", getTextOfLatestToast());
		sendSmsCode(activity);
		// The extra digit makes the code wrong, and the server's error name and code appear in the
		// toast.
		type(activity, R.id.etVerifyCode, last("SMS code for ") + "0");
		activity.changuser(null);
		Phone.idle();
		assertEquals("SMS_CODE_ERROR错误码9037", getTextOfLatestToast());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back does not leave the screen; it only asks for the basic information to be completed.
		// The exit button is what closes it.
		assertEquals("请填写完成用户基本信息", getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.exit(null);
		assertTrue(activity.isFinishing());
	}
}
