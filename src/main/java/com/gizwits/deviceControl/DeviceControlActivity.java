/*
 * Builds a screen in code for the device from the intent: a power switch that writes a one-entry
 * command on each toggle, and a text view with the device's latest report. The listener is set in
 * onResume so reports reach this screen while it is in front. The title is the device's alias or,
 * when that is empty, its product name.
 */
package com.gizwits.deviceControl;

import java.util.concurrent.ConcurrentHashMap;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.utils.AssetsUtils;

/**
 * Controls the device handed as "GizWifiDevice" (a sub-device also comes with its gateway as
 * "centralControlDevice"): its switch writes "Power", and the data points it answers are shown.
 */
public class DeviceControlActivity extends GosBaseActivity {

	private GizWifiDevice device;
	private TextView tvData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra's key here is "GizWifiDevice", not the "device" key the other screens use.
		device = getIntent().getParcelableExtra("GizWifiDevice");
		setActionBar(true, true, TextUtils.isEmpty(device.getAlias()) ? device.getProductName() : device.getAlias());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = AssetsUtils.diptopx(this, 16);
		layout.setPadding(padding, padding, padding, padding);
		Switch power = new Switch(this);
		power.setText("Power");
		power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A new map for each toggle, carrying only Power, e.g. {Power=false} when the
				// switch is turned off.
				ConcurrentHashMap<String, Object> command = new ConcurrentHashMap<String, Object>();
				command.put("Power", isChecked);
				device.write(command, 0);
			}
		});
		layout.addView(power);
		tvData = new TextView(this);
		layout.addView(tvData);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		device.setListener(new GizWifiDeviceListener() {
			@Override
			public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
				super.didReceiveData(result, device, dataMap, sn);
				// On success the whole data map is shown as its toString text. On failure the
				// result code's name replaces it.
				tvData.setText(result == GizWifiErrorCode.GIZ_SDK_SUCCESS ? dataMap.toString() : result.toString());
			}
		});
	}
}
