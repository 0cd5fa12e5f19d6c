/*
 * Tests the account login screen and the screens next to it. A correct login stores uid, token and
 * user name in SettingManager, finishes, and starts DeviceListActivity with CLEAR_TOP, whose own
 * start keeps that session. A cloud error leaves the stored values untouched, and empty fields
 * only toast. login builds the activity, fills both fields and clicks btn_login without idling, so
 * callers idle when they need the answer.
 */
package com.velrotro.wifidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.wifidemo.GizwitsErrorMsg;
import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.setting.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * The uid that the test account's login stores. ForgetPasswordActivityTest checks it again
	 * after a reset.
	 */
	static final String ACCOUNT_UID = "7f3a9c2e5b1d4e8fa06c3b9d2e7f1a45";

	private Context app = RuntimeEnvironment.getApplication();

	private LoginActivity login(String account, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edt_account)).setText(account);
		((EditText) activity.findViewById(R.id.edt_psw)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void loggingInKeepsTheSessionListsTheAccountsDevicesAndSetUpOpensTheProfile() {
		Phone.onWifi("Home");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// tv_foget opens the reset screen before any login is tried.
		activity.findViewById(R.id.tv_foget).performClick();
		Phone.next(activity, ForgetPasswordActivity.class);

		activity = login("13912345678", "demo1234");
		Phone.idle();
		SettingManager setmanager = new SettingManager(app);
		assertEquals(ACCOUNT_UID, setmanager.getUid());
		assertFalse(setmanager.getToken().isEmpty());
		assertEquals("13912345678", setmanager.getUserName());
		assertTrue(activity.isFinishing());
		Intent next = Phone.next(activity, DeviceListActivity.class);
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
		Phone.idle();
		assertEquals(ACCOUNT_UID, setmanager.getUid());
		assertFalse(setmanager.getToken().isEmpty());
		// The list reuses the stored session: uid and token stay, five rows show, and no other
		// screen starts.
		assertEquals(5, ((ListView) list.findViewById(R.id.lv_device_list)).getAdapter().getCount());
		assertNull(shadowOf(list).getNextStartedActivity());

		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		ListView rows = (ListView) setUp.findViewById(R.id.lvSetUp);
		// Row 0 of the SetUpActivity list starts UserInfo.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Phone.next(setUp, UserInfo.class);
	}

	@Test
	public void aWrongPasswordStaysWithTheErrorsTextAndKeepsNothing() {
		SettingManager setmanager = new SettingManager(app);
		// These preset values must survive a failed login.
		setmanager.setUid("uid1");
		setmanager.setToken("token1");
		LoginActivity activity = login("13912345678", "wrong");
		Phone.idle();
		// The toast is the description of error code 9020. The user name stays empty, so nothing
		// of the attempt is saved.
		assertEquals(GizwitsErrorMsg.getEqual(9020).getDescript(), getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("uid1", setmanager.getUid());
		assertEquals("token1", setmanager.getToken());
		assertEquals("", setmanager.getUserName());
	}

	@Test
	public void anEmptyFieldOnlyToasts() {
		// Empty fields are refused before any request, so no idle is needed. Neither attempt
		// stores a user name, starts a screen or finishes.
		LoginActivity activity = login("", "demo1234");
		assertEquals(app.getString(R.string.enter_account), getTextOfLatestToast());
		activity = login("13912345678", "");
		assertEquals(app.getString(R.string.enter_pass), getTextOfLatestToast());
		assertEquals("", new SettingManager(app).getUserName());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loginFailSaysSoAndOpensLogin() {
		LoginFailActivity activity = Robolectric.buildActivity(LoginFailActivity.class).setup().get();
		// The LoginFailActivity layout is read by position: its first child shows the
		// login_user_fail text, and clicking its second child opens LoginActivity.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.login_user_fail), ((TextView) layout.getChildAt(0)).getText().toString());
		layout.getChildAt(1).performClick();
		Phone.next(activity, LoginActivity.class);
	}
}
