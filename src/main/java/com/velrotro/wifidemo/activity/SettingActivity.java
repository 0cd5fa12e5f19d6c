/*
 * Lists three servers as single-choice rows, checks the stored one and saves a new choice when a
 * row is tapped.
 */
package com.velrotro.wifidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.constant.Constant;
import com.velrotro.wifidemo.setting.SettingManager;

import java.util.Arrays;

/**
 * The hidden server choice. The chosen host is kept in SettingManager; CmdCenter starts the SDK on
 * it when the app starts.
 */
public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Order must match names below: row i stands for SERVERS[i].
	 */
	private static final String[] SERVERS = { Constant.ProductionServer, Constant.TestServer,
			Constant.DevelopmentServer };

	private ListView lvServer;
	private SettingManager setmanager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		actionBar.setTitle(getResources().getString(R.string.title_activity_setting));
		setmanager = new SettingManager(this);

		String[] names = { getString(R.string.switch_production), getString(R.string.switch_qa),
				getString(R.string.switch_develop) };
		lvServer = (ListView) findViewById(R.id.lvServer);
		lvServer.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, names));
		// With no stored choice getServer gives ProductionServer, so row 0 is checked.
		lvServer.setItemChecked(Arrays.asList(SERVERS).indexOf(setmanager.getServer()), true);
		lvServer.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Saved at once; the SDK only reads it when CmdCenter creates it again, so the current
		// session keeps its server.
		setmanager.setServer(SERVERS[position]);
	}
}
