package com.gizwits.deviceControl;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.utils.AssetsUtils;
import com.velrotro.wifidemo.R;

/** Adding a sub-device by its QR code to the gateway handed as "centralControl": what to scan. */
public class ScanAddSubDeviceActivity extends GosBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(true, true, R.string.scan_type);
		GizWifiCentralControlDevice centralControlDevice = getIntent().getParcelableExtra("centralControl");
		String alias = centralControlDevice.getAlias();
		TextView tvContent = new TextView(this);
		int padding = AssetsUtils.diptopx(this, 16);
		tvContent.setPadding(padding, padding, padding, padding);
		tvContent.setText(getString(R.string.scan_subdevice_tips, TextUtils.isEmpty(alias) ? centralControlDevice.getProductName() : alias));
		setContentView(tvContent);
	}
}
