/*
 * Shows, from the intent extras, which sub-device or group a timer is for and on which gateway.
 * The title depends on isCreate: add_timer for a new timer, scheduler otherwise.
 */
package com.gizwits.centerControl.time;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizDeviceGroup;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.utils.AssetsUtils;
import com.velrotro.wifidemo.R;

/**
 * A timer to set ("isCreate": a new one) on the gateway "centralControlDevice" for the sub-device
 * "device" or the group "group": shows what it is for.
 */
public class SetTimeActivity extends GosBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(true, true, getIntent().getBooleanExtra("isCreate", false) ? R.string.add_timer : R.string.scheduler);
		GizWifiDevice device = getIntent().getParcelableExtra("device");
		GizDeviceGroup group = getIntent().getParcelableExtra("group");
		GizWifiDevice gateway = getIntent().getParcelableExtra("centralControlDevice");
		// A group takes precedence over the device. For a device, an empty alias falls back to its
		// product name.
		String target = group != null ? group.getGroupName() : TextUtils.isEmpty(device.getAlias()) ? device.getProductName() : device.getAlias();
		TextView tvContent = new TextView(this);
		int padding = AssetsUtils.diptopx(this, 16);
		tvContent.setPadding(padding, padding, padding, padding);
		// The gateway is named by its alias alone, with no fallback to its product name as there
		// is for the target.
		tvContent.setText(getString(R.string.set_time_for, target, gateway.getAlias()));
		setContentView(tvContent);
	}
}
