package com.gizwits.opensource.appkit.OTAModule;

import java.util.Map;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.utils.AssetsUtils;
import com.velrotro.wifidemo.R;

/**
 * The result of a device's firmware check: whether an update is there ("needUpdate") and the
 * current and latest versions of its Wi-Fi module ("old") and MCU ("new").
 */
public class CheckOtaUpdateActivity extends GosBaseActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GizWifiDevice device = getIntent().getParcelableExtra("GizWifiDevice");
		setActionBar(true, true, TextUtils.isEmpty(device.getAlias()) ? device.getProductName() : device.getAlias());
		Map<String, String> wifi = (Map<String, String>) getIntent().getSerializableExtra("old");
		Map<String, String> mcu = (Map<String, String>) getIntent().getSerializableExtra("new");
		TextView tvVersion = new TextView(this);
		int padding = AssetsUtils.diptopx(this, 16);
		tvVersion.setPadding(padding, padding, padding, padding);
		tvVersion.setText(getString(getIntent().getBooleanExtra("needUpdate", false) ? R.string.has_version_to_update : R.string.has_no_version_to_update)
				+ "\n" + getString(R.string.current_version, wifi.get("current"), wifi.get("latest"), mcu.get("current"), mcu.get("latest")));
		setContentView(tvVersion);
	}
}
