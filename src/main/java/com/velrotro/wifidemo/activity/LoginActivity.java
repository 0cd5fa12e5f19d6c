package com.velrotro.wifidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.setting.SettingManager;

/**
 * Takes an account and its password, keeps them in the settings and starts the device list anew,
 * which logs in with them.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText edt_account, edt_psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		actionBar.setTitle(R.string.title_activity_login);

		edt_account = (EditText) findViewById(R.id.edt_account);
		edt_psw = (EditText) findViewById(R.id.edt_psw);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_foget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String account = edt_account.getText().toString().trim();
			String password = edt_psw.getText().toString();
			if (account.length() == 0) {
				Toast.makeText(this, R.string.enter_account, Toast.LENGTH_SHORT).show();
				return;
			}
			if (password.length() == 0) {
				Toast.makeText(this, R.string.enter_pass, Toast.LENGTH_SHORT).show();
				return;
			}
			SettingManager setmanager = new SettingManager(this);
			setmanager.setUserName(account);
			setmanager.setPassword(password);

			// The device list logs in only when it is created, so the one below is replaced.
			Intent it = new Intent(this, DeviceListActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			finish();
			break;
		case R.id.tv_foget:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		}
	}
}
