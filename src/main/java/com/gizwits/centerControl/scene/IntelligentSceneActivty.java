/*
 * Lists by name the scenes the scene center returns for the gateway from the intent. The list is
 * read once in onCreate, so scenes added later show only when the screen is created again.
 */
package com.gizwits.centerControl.scene;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gizwits.gizwifisdk.api.GizDeviceScene;
import com.gizwits.gizwifisdk.api.GizDeviceSceneCenter;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.velrotro.wifidemo.R;

/** The scenes of the gateway handed as "device". */
public class IntelligentSceneActivty extends GosBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(true, true, R.string.intelligent_scene);
		GizWifiDevice device = getIntent().getParcelableExtra("device");
		List<String> names = new ArrayList<String>();
		// One row per scene, in the order the scene center returns them; names are not
		// deduplicated.
		for (GizDeviceScene scene : GizDeviceSceneCenter.getSceneListGateway(device)) {
			names.add(scene.getSceneName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		setContentView(list);
	}
}
