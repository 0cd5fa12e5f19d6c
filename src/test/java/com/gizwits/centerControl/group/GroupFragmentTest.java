/*
 * Robolectric tests of the gateway screen's groups tab, driven through the Gateway helpers. start
 * opens the screen and switches to the tab. The helpers find rows by adapter position, read the
 * resource each icon was built from, and delete a group by sliding its row and confirming the
 * dialog. The tests cover icons and switches, the written data, navigation, refresh, and the order
 * in which deletion removes timers and groups.
 */
package com.gizwits.centerControl.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.deviceControl.CenterControlSubDeviceListActivity;
import com.gizwits.deviceControl.Gateway;
import com.gizwits.gizwifisdk.api.GizDeviceGroup;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerCenter;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {

	private CenterControlSubDeviceListActivity activity;
	private GroupFragment fragment;
	private ListView list;

	/** The gateway screen on its groups tab. */
	private void start() throws Exception {
		activity = Gateway.start().get();
		Gateway.click(activity.findViewById(R.id.tvGroup));
		// Index 1 relies on the groups fragment being the second one the activity's fragment
		// manager holds.
		fragment = (GroupFragment) activity.getFragmentManager().getFragments().get(1);
		list = (ListView) fragment.getView().findViewById(R.id.slvListGroup);
	}

	private View row(int position) {
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible one; a row scrolled out of view gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static int icon(View row) {
		// The shadow records which drawable resource built the icon, so the test compares resource
		// ids rather than pixels.
		return shadowOf(((ImageView) row.findViewById(R.id.ivLeft)).getDrawable()).getCreatedFromResId();
	}

	private void delete(int position) {
		Gateway.slide(list, position);
		Gateway.click(row(position).findViewById(R.id.rlDelete));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checking the title confirms that the latest dialog is the delete confirmation and not an
		// earlier one.
		assertEquals("Delete group", ((TextView) dialog.findViewById(R.id.textView3)).getText().toString());
		Gateway.click(dialog.findViewById(R.id.llSure));
	}

	@Test
	public void groupsShowTheirLampsStateSwitchThemOpenAddAndRefresh() throws Exception {
		start();
		assertEquals("Living room lights", ((TextView) row(0).findViewById(R.id.tvGroupName)).getText().toString());
		assertEquals(R.drawable.device_icon_light_pk, icon(row(0)));
		// the bedroom lights' only lamp is offline
		assertEquals(R.drawable.device_icon_grey_pk, icon(row(1)));
		// The greyed row's switch also refuses taps.
		assertFalse(row(1).findViewById(R.id.sbGroupStatus).isClickable());

		// The map captures what gets written to the first sub-device, so the switch's effect can
		// be read after the click.
		Map<String, Object> data = Gateway.written(Gateway.device().getSubDeviceList().get(0));
		Gateway.click(row(0).findViewById(R.id.sbGroupStatus));
		assertEquals(true, data.get("ON_OFF"));

		list.performItemClick(row(0), 0, 0);
		Intent control = Phone.next(activity, GosGroupControlActivity.class);
		assertEquals("Living room lights", ((GizDeviceGroup) control.getParcelableExtra("group")).getGroupName());
		assertSame(Gateway.device(), control.getParcelableExtra("centerControl"));
		Gateway.click(fragment.getView().findViewById(R.id.llAdd));
		assertSame(Gateway.device(), Phone.next(activity, SelectGroupTypeActivity.class).getParcelableExtra("device"));

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.id_swipe_ly);
		swipe.setRefreshing(true);
		// what the pull calls
		fragment.onRefresh();
		// Two seconds of main-looper time let the refresh's delayed work run before the spinner is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(swipe.isRefreshing());
		assertEquals(2, list.getCount());
	}

	@Test
	public void deletingASlidGroupDeletesItsTimersThenTheGroupUntilNoneIsLeft() throws Exception {
		start();
		delete(0);
		// the living room lights' timer went first
		assertEquals(2, GizDeviceSchedulerCenter.getSchedulerListGateway(Gateway.device()).size());
		assertEquals(1, list.getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A second of looper time lets the work posted by the first deletion finish before the
		// second slide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		delete(0);
		// Once no group is left, the empty message replaces the list.
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tvNoGroup).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}
}
