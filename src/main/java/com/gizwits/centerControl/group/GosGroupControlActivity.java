/*
 * Builds a screen in code for the group taken from the intent. It has a switch whose every toggle
 * writes a one-entry command to the group, and a text view that lists the members. The list is
 * first drawn from the group's current device list in onCreate. It is then redrawn each time the
 * listener set in onResume reports a successful update of the group's devices. Both paths call
 * showMembers, so tvMembers must be created before either runs.
 */
package com.gizwits.centerControl.group;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizDeviceGroup;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceGroupListener;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.utils.AssetsUtils;

/**
 * Controls the group handed as "group" (of the gateway handed as "centerControl"): its switch
 * writes "Power" to the members, which are listed with their state.
 */
public class GosGroupControlActivity extends GosBaseActivity {

	/**
	 * Read from the intent in onCreate; the switch's listener and the group listener set in
	 * onResume both use it.
	 */
	private GizDeviceGroup group;
	private TextView tvMembers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setActionBar, which takes the group's name as the title.
		group = getIntent().getParcelableExtra("group");
		setActionBar(true, true, group.getGroupName());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = AssetsUtils.diptopx(this, 16);
		layout.setPadding(padding, padding, padding, padding);
		Switch power = new Switch(this);
		power.setText("Power");
		power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A new map for each toggle, carrying only "Power" with the switch's new state,
				// e.g. {Power=true} when it is turned on.
				ConcurrentHashMap<String, Object> command = new ConcurrentHashMap<String, Object>();
				command.put("Power", isChecked);
				group.write(command, 0);
			}
		});
		layout.addView(power);
		tvMembers = new TextView(this);
		layout.addView(tvMembers);
		setContentView(layout);
		showMembers(group.getGroupDeviceList());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on each resume so this screen receives the group's updates while it is in
		// front. A failed update leaves the list already shown unchanged.
		group.setListener(new GizDeviceGroupListener() {
			@Override
			public void didUpdateGroupDevices(GizDeviceGroup group, GizWifiErrorCode result, List<GizWifiDevice> groupDeviceList) {
				super.didUpdateGroupDevices(group, result, groupDeviceList);
				if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
					showMembers(groupDeviceList);
				}
			}
		});
	}

	private void showMembers(List<GizWifiDevice> members) {
		StringBuilder text = new StringBuilder();
		// Each member becomes one line "name: state". The name is the alias, or the product name
		// when the alias is empty. An empty member list clears the text.
		for (GizWifiDevice member : members) {
			text.append(TextUtils.isEmpty(member.getAlias()) ? member.getProductName() : member.getAlias()).append(": ")
					.append(member.getNetStatus()).append('\n');
		}
		tvMembers.setText(text);
	}
}
