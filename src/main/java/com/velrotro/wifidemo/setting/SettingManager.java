/*
 * Wraps one private SharedPreferences file in string getters and setters, so every instance,
 * wherever created, reads and writes the same values. LoginActivity writes the account, password,
 * uid and token; SettingActivity and CmdCenter write and read the server; SetUpActivity reads the
 * uid.
 */
package com.velrotro.wifidemo.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.velrotro.wifidemo.constant.Constant;

/**
 * The login state and server choice, kept in the SharedPreferences file "set". Getters give ""
 * when a value is unset.
 */
public class SettingManager {

	private static final String SHARE_PREFERENCES = "set";
	private static final String USER_NAME = "UserName";
	private static final String PASSWORD = "PassWord";
	private static final String UID = "Uid";
	private static final String TOKEN = "Token";
	private static final String HIDE_UID = "HideUid";
	private static final String HIDE_TOKEN = "HideToken";
	/**
	 * Keys inside the file; changing one loses the value stored under the old key.
	 */
	private static final String SERVER = "Server";

	private Context c;
	private SharedPreferences spf;

	public SettingManager(Context c) {
		this.c = c;
		// MODE_PRIVATE keeps the file to this app.
		spf = c.getSharedPreferences(SHARE_PREFERENCES, Context.MODE_PRIVATE);
	}

	private void put(String key, String value) {
		// commit writes synchronously, so the value is stored before the setter returns.
		spf.edit().putString(key, value).commit();
	}

	public String getUserName() {
		return spf.getString(USER_NAME, "");
	}

	public void setUserName(String name) {
		put(USER_NAME, name);
	}

	public String getPassword() {
		return spf.getString(PASSWORD, "");
	}

	public void setPassword(String password) {
		put(PASSWORD, password);
	}

	public String getUid() {
		return spf.getString(UID, "");
	}

	public void setUid(String uid) {
		put(UID, uid);
	}

	public String getToken() {
		return spf.getString(TOKEN, "");
	}

	public void setToken(String token) {
		put(TOKEN, token);
	}

	public String getHideUid() {
		return spf.getString(HIDE_UID, "");
	}

	/**
	 * Stored under its own key, apart from UID, so setting one leaves the other as it was.
	 */
	public void setHideUid(String uid) {
		put(HIDE_UID, uid);
	}

	public String getHideToken() {
		return spf.getString(HIDE_TOKEN, "");
	}

	public void setHideToken(String token) {
		put(HIDE_TOKEN, token);
	}

	/** The server host given to the SDK; Constant.ProductionServer until one is chosen. */
	public String getServer() {
		// Unlike the other getters, an unset server gives ProductionServer rather than "".
		return spf.getString(SERVER, Constant.ProductionServer);
	}

	public void setServer(String server) {
		put(SERVER, server);
	}

	/** ANDROID_ID, "" when there is none. */
	public String getPhoneId() {
		String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null becomes "", matching the other getters.
		return id == null ? "" : id;
	}
}
