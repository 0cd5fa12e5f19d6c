/*
 * Lists each distinct product name among the gateway's sub-devices as a single-choice row. The
 * list is read once, when the screen is created.
 */
package com.gizwits.centerControl.group;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.velrotro.wifidemo.R;

/** The type of a new group: one of the products of the sub-devices of the gateway handed as "device". */
public class SelectGroupTypeActivity extends GosBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(true, true, R.string.select_group_type);
		GizWifiCentralControlDevice device = getIntent().getParcelableExtra("device");
		List<String> types = new ArrayList<String>();
		for (GizWifiDevice sub : device.getSubDeviceList()) {
			// contains keeps only the first occurrence, so two sub-devices of one product give one
			// row. Rows follow the order of the sub-device list.
			if (!types.contains(sub.getProductName())) {
				types.add(sub.getProductName());
			}
		}
		ListView list = new ListView(this);
		// Only one row can be checked at a time; the row layout draws the check mark.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, types));
		setContentView(list);
	}
}
