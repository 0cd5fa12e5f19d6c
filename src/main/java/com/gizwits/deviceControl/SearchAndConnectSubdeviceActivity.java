package com.gizwits.deviceControl;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.velrotro.wifidemo.R;

/** Asks the gateway handed as "centralControl" for its sub-devices and lists those it answers. */
public class SearchAndConnectSubdeviceActivity extends GosBaseActivity {

	private GizWifiCentralControlDevice centralControlDevice;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(true, true, R.string.search_subdevice);
		centralControlDevice = getIntent().getParcelableExtra("centralControl");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		setContentView(list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		centralControlDevice.setListener(new GizWifiCentralControlDeviceListener() {
			@Override
			public void didUpdateSubDevices(GizWifiCentralControlDevice device, GizWifiErrorCode result, List<GizWifiDevice> subDeviceList) {
				super.didUpdateSubDevices(device, result, subDeviceList);
				if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
					adapter.clear();
					for (GizWifiDevice sub : subDeviceList) {
						adapter.add((TextUtils.isEmpty(sub.getAlias()) ? sub.getProductName() : sub.getAlias()) + "  " + sub.getMacAddress());
					}
				}
			}
		});
		centralControlDevice.updateSubDevices();
	}
}
