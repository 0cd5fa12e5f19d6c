/*
 * Shows the set-up entries, adding the account entry when a uid is stored, and opens the screen
 * for the entry tapped.
 */
package com.velrotro.wifidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.adapter.SetUpAdapter;
import com.velrotro.wifidemo.setting.SettingManager;

/**
 * The set-up list: feedback, and the user's profile while a registered uid is stored.
 */
public class SetUpActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView lvSetUp;
	private SetUpAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.set_up));

		int[] items;
		// getUid gives "" when unset, so a user never logged in sees feedback only.
		if (new SettingManager(this).getUid().equals("")) {
			items = new int[] { R.string.opinion_feedback };
		} else {
			items = new int[] { R.string.account, R.string.opinion_feedback };
		}
		adapter = new SetUpAdapter(this, items);
		lvSetUp = (ListView) findViewById(R.id.lvSetUp);
		lvSetUp.setAdapter(adapter);
		lvSetUp.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items are the string resource ids, so the switch keys on the entry, not
		// its position.
		switch ((Integer) adapter.getItem(position)) {
		case R.string.opinion_feedback:
			// FeedbackActivity opens this screen again when it is left.
			startActivity(new Intent(this, FeedbackActivity.class));
			finish();
			break;
		case R.string.account:
			// This screen stays open, unlike the feedback case.
			startActivity(new Intent(this, UserInfo.class));
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		// Other items go to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
