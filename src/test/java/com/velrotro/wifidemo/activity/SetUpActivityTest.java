/*
 * Checks the settings list screen. With no stored uid it lists only feedback, and opening it
 * finishes the screen. With a uid the first row opens the profile and the second opens feedback,
 * and the home button closes the screen.
 */
package com.velrotro.wifidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.setting.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {

	private SetUpActivity start() {
		return Robolectric.buildActivity(SetUpActivity.class).setup().get();
	}

	private String clickRow(SetUpActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.lvSetUp);
		// performItemClick needs the row's view, so the adapter builds it; position and id are
		// both the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// This reads the intent the click started. A row that starts nothing leaves a null intent,
		// and the test fails here.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void withoutAUidOnlyFeedbackIsListed() {
		SetUpActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.lvSetUp);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(FeedbackActivity.class.getName(), clickRow(activity, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withARegisteredUidTheProfileOpensUserInfo() {
		// The uid is stored before the screen is built, so it is already in place when the screen
		// fills its list.
		new SettingManager(RuntimeEnvironment.getApplication()).setUid("uid1");
		SetUpActivity activity = start();
		assertEquals(UserInfo.class.getName(), clickRow(activity, 0));
		assertEquals(FeedbackActivity.class.getName(), clickRow(activity, 1));

		// A fresh screen is used because the first test shows that opening feedback already
		// finishes the screen; here only the home item can be the cause.
		SetUpActivity other = start();
		shadowOf(other).clickMenuItem(android.R.id.home);
		assertTrue(other.isFinishing());
	}
}
