/*
 * Shows a single text, built once on creation from the device_info_text format with the device's
 * details.
 */
package com.gizwits.deviceControl;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.utils.AssetsUtils;
import com.velrotro.wifidemo.R;

/** What is known of the device handed as "device": its name, product, MAC, did and state. */
public class DeviceInfoActivity extends GosBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(true, true, R.string.device_detail);
		GizWifiDevice device = getIntent().getParcelableExtra("device");
		TextView tvInfo = new TextView(this);
		int padding = AssetsUtils.diptopx(this, 16);
		tvInfo.setPadding(padding, padding, padding, padding);
		// The first argument is the alias, or the product name when the alias is empty, so the
		// product name can appear twice.
		tvInfo.setText(getString(R.string.device_info_text, TextUtils.isEmpty(device.getAlias()) ? device.getProductName() : device.getAlias(),
				device.getProductName(), device.getMacAddress(), device.getDid(),
				device.getNetStatus()));
		setContentView(tvInfo);
	}
}
