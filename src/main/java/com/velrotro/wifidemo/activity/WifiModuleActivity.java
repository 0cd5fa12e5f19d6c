/*
 * Shows the Wi-Fi module type layout with an up button in the action bar, treats the home item
 * like Back, and reports every menu selection as handled.
 */
package com.velrotro.wifidemo.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.velrotro.wifidemo.R;

public class WifiModuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_type);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.color.transparent);
		actionBar.setHomeButtonEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			break;

		default:
			break;
		}
		return true;
	}

}
