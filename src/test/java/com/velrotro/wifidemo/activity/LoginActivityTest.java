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
	public void loggingInListsTheAccountsDevicesAndTheForgotTextOpensForgetPassword() {
		Phone.onWifi("Home");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.tv_foget).performClick();
		Phone.next(activity, ForgetPasswordActivity.class);

		activity = login("13912345678", "demo1234");
		assertTrue(activity.isFinishing());
		Intent next = Phone.next(activity, DeviceListActivity.class);
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
		Phone.idle();
		assertEquals(ACCOUNT_UID, new SettingManager(app).getHideUid());
		assertEquals(5, ((ListView) list.findViewById(R.id.lv_device_list)).getAdapter().getCount());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void anEmptyFieldOnlyToasts() {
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
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.login_user_fail), ((TextView) layout.getChildAt(0)).getText().toString());
		layout.getChildAt(1).performClick();
		Phone.next(activity, LoginActivity.class);
	}
}
