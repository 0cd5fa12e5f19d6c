package com.gizwits.opensource.appkit.DeviceModule;

import java.util.List;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.velrotro.wifidemo.R;

/** The main screen: the SDK's bound devices, one row each (name and MAC). */
public class GosMainActivity extends GosBaseActivity {

	/** The open main screen, closed by screens that change the deployment. */
	public static GosMainActivity instance;

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_device_list)).setAdapter(adapter);
		GizWifiSDK sdk = GizWifiSDK.sharedInstance();
		sdk.setListener(new GizWifiSDKListener() {
			@Override
			public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
				show(deviceList);
			}
		});
		show(sdk.getDeviceList());
	}

	private void show(List<GizWifiDevice> devices) {
		adapter.clear();
		for (GizWifiDevice device : devices) {
			String name = TextUtils.isEmpty(device.getAlias()) ? device.getProductName() : device.getAlias();
			adapter.add(name + "  " + device.getMacAddress());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
