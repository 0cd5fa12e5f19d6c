package com.gizwits.opensource.appkit.CommonModule;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the screens of this version: the action bar, the "set" prefs (which hold the app's
 * AppID/AppSecret, taken from the config the first time), and Up closing the screen unless the
 * screen handles its menu itself.
 */
public class GosBaseActivity extends Activity {

	protected ActionBar actionBar;

	protected SharedPreferences spf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spf = getSharedPreferences("set", Context.MODE_PRIVATE);
		GosDeploy.load(this);
		if (spf.getString("AppID", null) == null) {
			spf.edit().putString("AppID", GosDeploy.appConfig_GizwitsInfoAppID())
					.putString("AppSecret", GosDeploy.appConfig_GizwitsInfoAppSecret()).commit();
		}
		actionBar = getActionBar();
	}

	public void setActionBar(boolean homeAsUp, boolean showHome, int title) {
		setActionBar(homeAsUp, showHome, getString(title));
	}

	public void setActionBar(boolean homeAsUp, boolean showHome, CharSequence title) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		actionBar.setDisplayShowHomeEnabled(showHome);
		actionBar.setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && !handlesMenu()) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** A screen with its own onOptionsItemSelected handles Up there. */
	private boolean handlesMenu() {
		try {
			return getClass().getMethod("onOptionsItemSelected", MenuItem.class).getDeclaringClass() != GosBaseActivity.class;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}
}
