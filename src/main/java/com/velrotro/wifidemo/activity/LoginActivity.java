/*
 * Validates the entered account and password, gives the SDK this screen's listener and asks it to
 * log in. The callback stores the credentials, uid and token, then posts to handler, which either
 * shows an error toast or starts a fresh device list and closes this screen.
 */
package com.velrotro.wifidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velrotro.wifidemo.GizwitsErrorMsg;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.setting.SettingManager;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

/**
 * Logs in with an account and its password. On success it keeps them and the account's session in
 * the settings and starts the device list anew; on an error it stays and shows the error's text.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes between the SDK callback and handler: SUCCESS opens the device list, TOAST
	 * shows msg.obj as text.
	 */
	private static final int SUCCESS = 1;
	private static final int TOAST = 0;

	private EditText edt_account, edt_psw;
	/**
	 * Filled at click time and read in the callback, so they hold what was sent to the SDK.
	 */
	private String account, password;

	private XPGWifiSDKListener listener = new XPGWifiSDKListener() {
		@Override
		public void didUserLogin(int error, String errorMessage, String uid, String token) {
			// Error 0 is success; the settings are written before handler is told.
			if (error == 0) {
				SettingManager setmanager = new SettingManager(LoginActivity.this);
				setmanager.setUserName(account);
				setmanager.setPassword(password);
				setmanager.setUid(uid);
				setmanager.setToken(token);
				handler.sendEmptyMessage(SUCCESS);
			} else {
				// Unknown codes fall back to the INTERNAL_ERROR text.
				handler.sendMessage(handler.obtainMessage(TOAST, GizwitsErrorMsg.getEqual(error).getDescript()));
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TOAST) {
				Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				return;
			}
			// The device list logs in only when it is created, so the one below is replaced.
			Intent it = new Intent(LoginActivity.this, DeviceListActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			// Finishing removes this screen, so back from the list does not return here.
			finish();
		}
	};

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
			// Only the account is trimmed, so a password of spaces passes the empty check below.
			account = edt_account.getText().toString().trim();
			password = edt_psw.getText().toString();
			if (account.length() == 0) {
				Toast.makeText(this, R.string.enter_account, Toast.LENGTH_SHORT).show();
				return;
			}
			if (password.length() == 0) {
				Toast.makeText(this, R.string.enter_pass, Toast.LENGTH_SHORT).show();
				return;
			}
			// Set at each login, since ForgetPasswordActivity sets its own listener.
			mCenter.getXPGWifiSDKInstance().setListener(listener);
			mCenter.getXPGWifiSDKInstance().userLoginWithUserName(account, password);
			break;
		case R.id.tv_foget:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		}
	}
}
