/*
 * Tests the two-step password reset. Step 1 takes the phone number and the captcha shown in a
 * WebView, then sends an SMS code. Step 2 takes that code and the new password twice. The captcha
 * and SMS codes are read back from the XPGWifiSDK log through logged and last. started keeps the
 * activity built by start, so the @After method can cancel its timers. click acts on a view by id
 * and then idles, and toStep2 and verify build each step out of type and click.
 */
package com.velrotro.wifidemo.activity;

import static com.velrotro.wifidemo.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrotro.wifidemo.GizwitsErrorMsg;
import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.dialog.GetCaptchaCodeDialog;
import com.velrotro.wifidemo.setting.SettingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	/**
	 * The number every test uses. The ten-digit variant in wrongInputIsRefused is rejected.
	 */
	static final String PHONE = "13912345678";

	private Context app = RuntimeEnvironment.getApplication();

	/** The codes the SDK logged after prefix ("captcha ", "SMS code for "), as the phone shows them. */
	static List<String> logged(String prefix) {
		List<String> codes = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XPGWifiSDK")) {
			if (item.msg.startsWith(prefix)) {
				// Keeps what follows the last space, so a line "captcha AB12" yields AB12.
				codes.add(item.msg.substring(item.msg.lastIndexOf(' ') + 1));
			}
		}
		return codes;
	}

	static String last(String prefix) {
		List<String> codes = logged(prefix);
		// The most recent code. The call throws if no line with the prefix has been logged yet.
		return codes.get(codes.size() - 1);
	}

	static String imageUrl(Activity activity) {
		// The captcha is shown by loading a URL into wvImage, so a different URL means a new
		// captcha.
		return shadowOf((WebView) activity.findViewById(R.id.wvImage)).getLastLoadedUrl();
	}

	private ForgetPasswordActivity started;

	@After
	public void stopTheCountdown() throws Exception {
		if (started != null) {
			Phone.cancelTimers(started);
		}
	}

	private ForgetPasswordActivity start() {
		ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		started = activity;
		Phone.idle();
		return activity;
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Phone.idle();
	}

	/** Step 1 with the captcha shown: the SMS code goes to PHONE. */
	private void toStep2(ForgetPasswordActivity activity) {
		type(activity, R.id.etPhone, PHONE);
		type(activity, R.id.etImageCode, last("captcha "));
		click(activity, R.id.btnSendSmsCode);
	}

	private void verify(ForgetPasswordActivity activity, String code, String password, String confirm) {
		type(activity, R.id.etVerifyCode, code);
		type(activity, R.id.etPassword, password);
		type(activity, R.id.etPasswordConfirm, confirm);
		click(activity, R.id.btnVerification);
	}

	@Test
	public void theSmsCodeSetsANewPassword() throws Exception {
		ForgetPasswordActivity activity = start();
		String first = imageUrl(activity);
		assertTrue(first.startsWith("file://"));
		click(activity, R.id.btnChangeImageCode);
		assertNotEquals(first, imageUrl(activity));

		toStep2(activity);
		// A sent SMS code hides step 1 and shows the phone number on step 2, with btnTryAgain
		// disabled.
		assertEquals(View.GONE, activity.findViewById(R.id.rlStep1).getVisibility());
		assertEquals(PHONE, ((TextView) activity.findViewById(R.id.tvPhoneNum)).getText().toString());
		final Button again = (Button) activity.findViewById(R.id.btnTryAgain);
		assertFalse(again.isEnabled());
		// The label is updated by the countdown timer, so the test waits for "(60s" rather than
		// reading it at once.
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return again.getText().toString().startsWith("(60s");
			}
		});

		// The latest SMS code with two matching 8-character passwords succeeds: it toasts
		// change_success and finishes the screen.
		verify(activity, last("SMS code for "), "newpass1", "newpass1");
		assertEquals(app.getString(R.string.change_success), getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// The new password is then proven by a DeviceListActivity login with it, which must store
		// the account uid from LoginActivityTest.
		SettingManager settings = new SettingManager(app);
		settings.setUserName(PHONE);
		settings.setPassword("newpass1");
		Robolectric.buildActivity(DeviceListActivity.class).setup();
		Phone.idle();
		assertEquals(LoginActivityTest.ACCOUNT_UID, settings.getHideUid());
	}

	@Test
	public void cloudErrorsToastAndStartOver() {
		ForgetPasswordActivity activity = start();
		String first = imageUrl(activity);
		type(activity, R.id.etPhone, PHONE);
		// A captcha with one extra character is refused with the CAPTCHA_CODE_ERROR text, and a
		// fresh captcha is loaded.
		type(activity, R.id.etImageCode, last("captcha ") + "X");
		click(activity, R.id.btnSendSmsCode);
		assertEquals(GizwitsErrorMsg.CAPTCHA_CODE_ERROR.getDescript(), getTextOfLatestToast());
		assertNotEquals(first, imageUrl(activity));

		toStep2(activity);
		// A wrong SMS code toasts SMS_CODE_ERROR and brings back step 1.
		verify(activity, last("SMS code for ") + "0", "newpass1", "newpass1");
		assertEquals(GizwitsErrorMsg.SMS_CODE_ERROR.getDescript(), getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlStep1).getVisibility());
		// Up on step 1 finishes the screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tryAgainDialogSendsAgainChangesAndClosesThenBackGoesToStep1() {
		ForgetPasswordActivity activity = start();
		toStep2(activity);
		// Disabled during the 60 s countdown, which runs on a real Timer: clicked as once it is over.
		activity.findViewById(R.id.btnTryAgain).performClick();
		// The click opens a GetCaptchaCodeDialog with its own captcha WebView, whose image
		// btnChangeImageCode replaces.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GetCaptchaCodeDialog && dialog.isShowing());
		WebView image = (WebView) dialog.findViewById(R.id.wvImage);
		String url = shadowOf(image).getLastLoadedUrl();
		dialog.findViewById(R.id.btnChangeImageCode).performClick();
		Phone.idle();
		assertNotEquals(url, shadowOf(image).getLastLoadedUrl());

		EditText code = (EditText) dialog.findViewById(R.id.etImageCode);
		// A wrong captcha keeps the dialog open with tvError shown. The right one closes it and
		// sends a second SMS code, so two codes are logged.
		code.setText(last("captcha ") + "X");
		dialog.findViewById(R.id.btnConfirm).performClick();
		Phone.idle();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvError).getVisibility());
		code.setText(last("captcha "));
		dialog.findViewById(R.id.btnConfirm).performClick();
		Phone.idle();
		assertFalse(dialog.isShowing());
		assertEquals(2, logged("SMS code for ").size());

		// Reopening the dialog and tapping ivCancel closes it without sending.
		activity.findViewById(R.id.btnTryAgain).performClick();
		dialog.findViewById(R.id.ivCancel).performClick();
		assertFalse(dialog.isShowing());

		// Back on step 2 returns to step 1 without finishing. A second back finishes the screen.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlStep1).getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongInputIsRefused() {
		ForgetPasswordActivity activity = start();
		// Ten digits fail the phone check and an empty captcha fails with enter_checknum. Neither
		// sends an SMS code.
		type(activity, R.id.etPhone, "1391234567");
		type(activity, R.id.etImageCode, last("captcha "));
		click(activity, R.id.btnSendSmsCode);
		assertEquals(app.getString(R.string.phone_not_correct), getTextOfLatestToast());
		type(activity, R.id.etPhone, PHONE);
		type(activity, R.id.etImageCode, "");
		click(activity, R.id.btnSendSmsCode);
		assertEquals(app.getString(R.string.enter_checknum), getTextOfLatestToast());
		assertEquals(0, logged("SMS code for ").size());

		toStep2(activity);
		String code = last("SMS code for ");
		// On step 2, an empty code, a five-character password and mismatched passwords each get
		// their own toast and leave step 2 showing.
		verify(activity, "", "newpass1", "newpass1");
		assertEquals(app.getString(R.string.enter_checknum), getTextOfLatestToast());
		verify(activity, code, "short", "short");
		assertEquals(app.getString(R.string.pass_toosmall), getTextOfLatestToast());
		verify(activity, code, "newpass1", "newpass2");
		assertEquals(app.getString(R.string.pass_different), getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlStep2).getVisibility());
		assertFalse(activity.isFinishing());
	}
}
