/*
 * Robolectric tests of the timer list for a single lamp or a group. start opens the screen with
 * the target under the given extra key, and time reads a row's time text. The lamp test checks the
 * listing, the add button's extras, pull-to-refresh, and deletion by dragging a row open. The
 * group test checks one group that has a timer and one that has none.
 */
package com.gizwits.centerControl.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gizwits.deviceControl.Gateway;
import com.gizwits.gizwifisdk.api.GizDeviceGroupCenter;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerCenter;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.view.SwipeItemLayout;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimeTaskActivityTest {

	private TimeTaskActivity activity;
	private RecyclerView list;

	/**
	 * The key tells the screen what the target is: "device" for a lamp, "group" for a group.
	 */
	private void start(String key, android.os.Parcelable target) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeTaskActivity.class).putExtra(key, target);
		activity = Robolectric.buildActivity(TimeTaskActivity.class, intent).setup().get();
		list = (RecyclerView) activity.findViewById(R.id.rvTime);
	}

	private String time(int position) {
		// getChildAt indexes the laid-out rows, which match adapter positions only while the list
		// is not scrolled.
		return ((TextView) list.getChildAt(position).findViewById(R.id.tvTime)).getText().toString();
	}

	@Test
	public void aLampsTimersWithoutDelaysAddRefreshAndDeleteBySwiping() {
		GizWifiDevice lamp = Gateway.device().getSubDeviceList().get(0);
		start("device", lamp);
		// its delay timer is left out; its timer with two tasks on it is listed once
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("07:30", time(0));

		Gateway.click(activity.findViewById(R.id.llAdd));
		Intent add = Phone.next(activity, SetTimeActivity.class);
		assertSame(lamp, add.getParcelableExtra("device"));
		// isCreate marks a new timer, and the gateway is sent alongside the lamp under its own
		// key.
		assertTrue(add.getBooleanExtra("isCreate", false));
		assertSame(Gateway.device(), add.getParcelableExtra("centralControlDevice"));

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.id_swipe_ly);
		swipe.setRefreshing(true);
		// what the pull calls
		activity.onRefresh();
		// Two seconds of looper time let the refresh's delayed work finish before the spinner is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(swipe.isRefreshing());
		assertEquals(1, list.getAdapter().getItemCount());

		SwipeItemLayout row = (SwipeItemLayout) list.getChildAt(0);
		// Dragging left by exactly the delete button's width opens the row so that the button can
		// take the click.
		Gateway.drag(list, row, -row.findViewById(R.id.rlDelete).getWidth());
		assertTrue(row.isOpen());
		Gateway.click(row.findViewById(R.id.rlDelete));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoScheduler).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// Deletion removes the timer from the gateway's shared scheduler list, and 2 entries
		// remain there.
		assertEquals(2, GizDeviceSchedulerCenter.getSchedulerListGateway(Gateway.device()).size());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aGroupsTimersOrNone() {
		start("group", GizDeviceGroupCenter.getGroupListGateway(Gateway.device()).get(0));
		// one timer with two tasks on the group
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("23:00", time(0));
		// A second start replaces the activity and the list in the fields, so later checks read
		// the new screen.
		start("group", GizDeviceGroupCenter.getGroupListGateway(Gateway.device()).get(1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoScheduler).getVisibility());
	}
}
