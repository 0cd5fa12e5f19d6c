/*
 * Shows one text, chosen from the intent extras when the screen is created. A scene item takes
 * precedence. Otherwise the isDevice flag selects the list of names already in use. With neither
 * extra the text stays empty.
 */
package com.gizwits.centerControl.scene;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizDeviceSceneItem;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.utils.AssetsUtils;
import com.velrotro.wifidemo.R;

/**
 * Setting up a scene: for a new scene of the gateway handed as "device" (with "isDevice"), the
 * scene names it has already ("names"); for a scene's action ("sceneItem", "isEdit" when it is
 * edited), the device or group it acts on and its data points.
 */
public class DeviceSceneSettingActivty extends GosBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(true, true, R.string.add_scene);
		TextView tvContent = new TextView(this);
		int padding = AssetsUtils.diptopx(this, 16);
		tvContent.setPadding(padding, padding, padding, padding);
		GizDeviceSceneItem item = getIntent().getParcelableExtra("sceneItem");
		if (item != null) {
			// A scene item acts on either a device or a group. A device is named by its alias, or
			// by its product name when the alias is empty; with no device, the group's name is
			// used.
			GizWifiDevice device = item.getDevice();
			String target = device != null ? (TextUtils.isEmpty(device.getAlias()) ? device.getProductName() : device.getAlias())
					: item.getGroup().getGroupName();
			tvContent.setText(getString(R.string.scene_action, target, item.getData()));
		} else if (getIntent().getBooleanExtra("isDevice", false)) {
			// The names array is joined with commas, e.g. {"Home","Away"} gives "Home, Away", and
			// filled into the names_in_use format string.
			tvContent.setText(getString(R.string.names_in_use, TextUtils.join(", ", getIntent().getStringArrayExtra("names"))));
		}
		setContentView(tvContent);
	}
}
