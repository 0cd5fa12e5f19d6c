// Stand-in for the old Wi-Fi device-cloud SDK (com.xtremeprog.xpgconnect) for running the app on this host.
package com.xtremeprog.xpgconnect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory device cloud, (re)loaded from /xpgconnect/cloud.json by startWithAppID. Each call
 * is worked out at once from the cloud and the phone's Wi-Fi; its answer is posted to the main
 * looper and goes to the listener set when it runs.
 */
public class XPGWifiSDK {

	public enum XPGUserGenderType {
		Male, Female
	}

	public enum XPGUserAccountType {
		Phone, Email
	}

	public enum XPGWifiGAgentType {
		XPGWifiGAgentTypeMXCHIP, XPGWifiGAgentTypeHF, XPGWifiGAgentTypeRTK, XPGWifiGAgentTypeWM,
		XPGWifiGAgentTypeESP, XPGWifiGAgentTypeQCA, XPGWifiGAgentTypeTI
	}

	public enum XPGWifiConfigureMode {
		XPGWifiConfigureModeAirLink, XPGWifiConfigureModeSoftAP
	}

	static final String TAG = "XPGWifiSDK";
	static final int ERR_TOKEN = 9004, ERR_NO_USER = 9005, ERR_NO_DEVICE = 9014, ERR_PASSCODE = 9015,
			ERR_OFFLINE = 9016, ERR_NOT_BOUND = 9017, ERR_PASSWORD = 9020, ERR_NOT_LOGGED_IN = 9021,
			ERR_NO_PRODUCT = 9022, ERR_DATA = 9023, ERR_CAPTCHA = 9036, ERR_SMS_CODE = 9037,
			ERR_NO_WAITING_DEVICE = 9040, ERR_NO_SSID = 9041, ERR_CONFIG_TIMEOUT = 9042, ERR_INTERNAL = 9999;

	private static XPGWifiSDK instance;
	private Context context;
	private Handler handler;
	XPGWifiSDKListener listener;
	private Map<String, String> anonymous;
	private final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, XPGWifiDevice> devices = new LinkedHashMap<String, XPGWifiDevice>();
	final Map<String, String> productNames = new ConcurrentHashMap<String, String>();
	/** captcha id to {token, code}; phone to the last SMS code sent to it. */
	private final Map<String, String[]> captchas = new HashMap<String, String[]>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();

	public static synchronized XPGWifiSDK sharedInstance() {
		if (instance == null) {
			instance = new XPGWifiSDK();
		}
		return instance;
	}

	public void startWithAppID(Context context, String appID, String serverHost) {
		this.context = context.getApplicationContext();
		// The host only goes into the log: this stub contacts no server, while the SDK uses it as
		// the cloud's address.
		String host = serverHost == null || serverHost.length() == 0 ? "api.gizwits.com" : serverHost;
		Log.i(TAG, "startWithAppID: appID = " + appID + ", server = " + host);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = new Handler(Looper.getMainLooper());
		users.clear();
		tokens.clear();
		devices.clear();
		productNames.clear();
		captchas.clear();
		smsCodes.clear();
		try {
			JSONObject seed = new JSONObject(read(getClass().getResourceAsStream("/xpgconnect/cloud.json")));
			anonymous = account(seed.getJSONObject("anonymous"));
			JSONArray a = seed.getJSONArray("users");
			for (int i = 0; i < a.length(); i++) {
				users.add(account(a.getJSONObject(i)));
			}
			JSONArray d = seed.getJSONArray("devices");
			for (int i = 0; i < d.length(); i++) {
				XPGWifiDevice device = new XPGWifiDevice(this, d.getJSONObject(i));
				devices.put(device.getDid(), device);
			}
		} catch (JSONException e) {
			throw new IllegalStateException("bad /xpgconnect/cloud.json", e);
		}
	}

	public void setListener(XPGWifiSDKListener listener) {
		this.listener = listener;
	}

	public void userLoginAnonymous() {
		// Anonymous login always answers 0 here; the SDK's login goes to the cloud and can fail.
		final String uid = anonymous.get("uid"), token = issueToken(uid);
		post(new Answer() {
			void to(XPGWifiSDKListener l) {
				l.didUserLogin(0, "", uid, token);
			}
		});
	}

	public void userLoginWithUserName(String userName, String password) {
		Map<String, String> user = null;
		for (Map<String, String> u : users) {
			if (u.get("username").equals(userName)) {
				user = u;
			}
		}
		final int error = user == null ? ERR_NO_USER : !user.get("password").equals(password) ? ERR_PASSWORD : 0;
		final String uid = error == 0 ? user.get("uid") : "", token = error == 0 ? issueToken(uid) : "";
		Log.i(TAG, "userLoginWithUserName " + userName + ": " + error);
		post(new Answer() {
			void to(XPGWifiSDKListener l) {
				l.didUserLogin(error, message(error), uid, token);
			}
		});
	}

	/** The devices bound to uid, online or not, and, while the phone is on Wi-Fi, those on its LAN. */
	public void getBoundDevices(String uid, String token) {
		final int error = valid(uid, token) ? 0 : ERR_TOKEN;
		final List<XPGWifiDevice> list = new ArrayList<XPGWifiDevice>();
		for (XPGWifiDevice d : devices.values()) {
			if (error == 0 && !d.waiting && (d.isBind(uid) || d.isLAN())) {
				list.add(d);
			}
		}
		post(new Answer() {
			void to(XPGWifiSDKListener l) {
				l.didDiscovered(error, list);
			}
		});
	}

	public void bindDevice(String uid, String token, final String did, String passcode, String remark) {
		XPGWifiDevice d = devices.get(did);
		final int error = !valid(uid, token) ? ERR_TOKEN : d == null || d.waiting ? ERR_NO_DEVICE
				: !d.getPasscode().equals(passcode) ? ERR_PASSCODE : 0;
		if (error == 0) {
			d.bound.add(uid);
		}
		Log.i(TAG, "bindDevice " + did + " to " + uid + ": " + error);
		post(new Answer() {
			void to(XPGWifiSDKListener l) {
				l.didBindDevice(error, message(error), did);
			}
		});
	}

	/** Run off the UI thread: "downloads" the product from <cache dir>/<productKey>.json. */
	public void updateDeviceFromServer(final String productKey) {
		JSONObject product = product(productKey);
		final int error = product == null ? ERR_NO_PRODUCT : 0;
		if (product != null) {
			productNames.put(productKey, product.optString("name"));
		}
		Log.i(TAG, "updateDeviceFromServer " + productKey + ": " + error);
		post(new Answer() {
			void to(XPGWifiSDKListener l) {
				l.didUpdateProduct(error, productKey);
			}
		});
	}

	/**
	 * The one device waiting for Wi-Fi setup joins the LAN when it hears the setup: AirLink with no
	 * module types or with its own, SoftAP while the phone is on its access point (SSID starting with
	 * the prefix). Otherwise the timeout error comes after timeout seconds.
	 */
	public void setDeviceWifi(String ssid, String key, XPGWifiConfigureMode mode, String softApSsidPrefix,
			int timeout, List<XPGWifiGAgentType> types) {
		XPGWifiDevice device = null;
		for (XPGWifiDevice d : devices.values()) {
			if (d.waiting) {
				device = d;
			}
		}
		// key is never used and nothing is sent to any device here, whereas the SDK transmits ssid
		// and key to the device by AirLink or through its access point.
		int error = device == null ? ERR_NO_WAITING_DEVICE : ssid == null || ssid.length() == 0 ? ERR_NO_SSID : 0;
		String phoneSsid = currentSsid();
		boolean heard = error == 0 && (mode == XPGWifiConfigureMode.XPGWifiConfigureModeSoftAP
				? phoneSsid.length() > 0 && phoneSsid.startsWith(softApSsidPrefix == null ? "" : softApSsidPrefix)
				: types == null || types.contains(device.module));
		Log.i(TAG, "setDeviceWifi ssid = " + ssid + ", " + mode + ", types = " + types + ", phone on \"" + phoneSsid
				+ "\": " + (error != 0 ? error : heard ? device.getDid() + " joins" : "not heard"));
		if (heard) {
			device.waiting = false;
			device.lan = true;
			device.online = true;
		}
		final int result = error == 0 && !heard ? ERR_CONFIG_TIMEOUT : error;
		final XPGWifiDevice joined = heard ? device : null;
		post(new Answer() {
			void to(XPGWifiSDKListener l) {
				l.didSetDeviceWifi(result, joined);
			}
		}, result == ERR_CONFIG_TIMEOUT ? timeout * 1000L : 0);
	}

	/** A new 4-character captcha, drawn into an SVG file in the cache dir (the code is also logged). */
	public void getCaptchaCode(String appSecret) {
		// appSecret is ignored here, whereas the SDK passes it to the cloud with the captcha
		// request.
		final String code = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 4), token = newId(), id = newId();
		File file = new File(context.getCacheDir(), "captcha_" + id + ".svg");
		int error = 0;
		try {
			FileWriter w = new FileWriter(file);
			w.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"120\" height=\"40\"><text x=\"12\" y=\"30\""
					+ " font-size=\"26\" font-family=\"monospace\">" + code + "</text></svg>");
			w.close();
			captchas.put(id, new String[] { token, code });
			Log.i(TAG, "captcha " + id + ": " + code);
		} catch (IOException e) {
			error = ERR_INTERNAL;
		}
		final int result = error;
		// The captcha URL points at a local file here, not at an image the cloud serves.
		final String url = error == 0 ? "file://" + file.getAbsolutePath() : "";
		post(new Answer() {
			void to(XPGWifiSDKListener l) {
				l.didGetCaptchaCode(result, message(result), result == 0 ? token : "", result == 0 ? id : "", url);
			}
		});
	}

	public void requestSendPhoneSMSCode(String token, String captchaId, String captchaCode, String phone) {
		String[] captcha = captchas.get(captchaId);
		final int error = captcha == null || !captcha[0].equals(token) || captchaCode == null
				|| !captcha[1].equalsIgnoreCase(captchaCode.trim()) ? ERR_CAPTCHA : 0;
		if (error == 0) {
			String sms = randomText("0123456789", 6);
			smsCodes.put(phone, sms);
			// No SMS goes out here: the code is only logged, where the SDK has the cloud text it
			// to the phone.
			Log.i(TAG, "SMS code for " + phone + ": " + sms);
		}
		answer(error, 0);
	}

	public void changeUserPasswordByCode(String phone, String code, String newPassword) {
		Map<String, String> user = null;
		for (Map<String, String> u : users) {
			if (u.get("phone").equals(phone) || u.get("username").equals(phone)) {
				user = u;
			}
		}
		int error = code == null || !code.equals(smsCodes.get(phone)) ? ERR_SMS_CODE : user == null ? ERR_NO_USER : 0;
		if (error == 0) {
			smsCodes.remove(phone);
			user.put("password", newPassword);
		}
		answer(error, 1);
	}

	/** Phone: username is the new phone and needs the SMS code sent to it; Email: username is the new e-mail. */
	public void changeUserInfo(String token, String username, String code, XPGUserAccountType type, XPGUserInfo info) {
		Map<String, String> user = user(token);
		boolean phone = type == XPGUserAccountType.Phone;
		int error = user == null ? ERR_TOKEN
				: phone && (code == null || !code.equals(smsCodes.get(username))) ? ERR_SMS_CODE : 0;
		if (error == 0) {
			if (phone) {
				smsCodes.remove(username);
			}
			user.put(phone ? "phone" : "email", username);
			String[] values = { info.name, info.gender == null ? null : info.gender.name(), info.birthday,
					info.address, info.remark };
			String[] keys = { "name", "gender", "birthday", "address", "remark" };
			for (int i = 0; i < keys.length; i++) {
				if (values[i] != null) {
					user.put(keys[i], values[i]);
				}
			}
		}
		answer(error, 2);
	}

	public void getUserInfo(String token) {
		Map<String, String> user = user(token);
		final int error = user == null ? ERR_TOKEN : 0;
		final XPGUserInfo info = new XPGUserInfo();
		if (user != null) {
			info.username = user.get("username");
			info.phone = user.get("phone");
			info.email = user.get("email");
			info.name = user.get("name");
			info.gender = user.get("gender").length() == 0 ? null : XPGUserGenderType.valueOf(user.get("gender"));
			info.birthday = user.get("birthday");
			info.address = user.get("address");
			info.remark = user.get("remark");
		}
		post(new Answer() {
			void to(XPGWifiSDKListener l) {
				l.didGetUserInfo(error, message(error), info);
			}
		});
	}

	// ---- the cloud's inside, also used by XPGWifiDevice ----

	/** An answer to the listener set when it runs. */
	abstract class Answer implements Runnable {
		abstract void to(XPGWifiSDKListener l);

		public void run() {
			if (listener != null) {
				to(listener);
			}
		}
	}

	void post(Runnable r) {
		post(r, 0);
	}

	void post(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	/** what: 0 SMS code request, 1 password change, 2 user info change. */
	private void answer(final int error, final int what) {
		post(new Answer() {
			void to(XPGWifiSDKListener l) {
				if (what == 0) {
					l.didRequestSendPhoneSMSCode(error, message(error));
				} else if (what == 1) {
					l.didChangeUserPassword(error, message(error));
				} else {
					l.didChangeUserInfo(error, message(error));
				}
			}
		});
	}

	boolean valid(String uid, String token) {
		return uid != null && uid.length() > 0 && uid.equals(tokens.get(token));
	}

	boolean onWifi() {
		NetworkInfo n = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return n != null && n.isConnected() && n.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The names of the product's binary data points (none while its JSON is not in the cache dir). */
	Set<String> binaryPoints(String productKey) {
		Set<String> names = new HashSet<String>();
		JSONObject product = product(productKey);
		JSONArray entities = product == null ? new JSONArray() : product.optJSONArray("entities");
		for (int i = 0; entities != null && i < entities.length(); i++) {
			JSONArray attrs = entities.optJSONObject(i).optJSONArray("attrs");
			for (int j = 0; attrs != null && j < attrs.length(); j++) {
				if ("binary".equals(attrs.optJSONObject(j).optString("data_type"))) {
					names.add(attrs.optJSONObject(j).optString("name"));
				}
			}
		}
		return names;
	}

	private JSONObject product(String productKey) {
		try {
			return new JSONObject(read(new FileInputStream(new File(context.getCacheDir(), productKey + ".json"))));
		} catch (IOException | JSONException e) {
			return null;
		}
	}

	private String currentSsid() {
		WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
		return ssid.equals("<unknown ssid>") ? "" : ssid;
	}

	private String issueToken(String uid) {
		String token = newId();
		tokens.put(token, uid);
		return token;
	}

	private Map<String, String> user(String token) {
		String uid = tokens.get(token);
		if (uid != null && uid.equals(anonymous.get("uid"))) {
			return anonymous;
		}
		for (Map<String, String> u : users) {
			if (u.get("uid").equals(uid)) {
				return u;
			}
		}
		return null;
	}

	private static Map<String, String> account(JSONObject o) throws JSONException {
		Map<String, String> account = new HashMap<String, String>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			account.put(k, o.getString(k));
		}
		return account;
	}

	private static String read(InputStream in) {
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = s.hasNext() ? s.next() : "";
		s.close();
		return text;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private String randomText(String chars, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** The cloud's error message for a code ("" for 0). */
	static String message(int error) {
		switch (error) {
		case 0: return "";
		case ERR_TOKEN: return "TOKEN_INVALID";
		case ERR_NO_USER: return "USER_NOT_EXIST";
		case ERR_NO_DEVICE: return "DEVICE_NOT_EXIST";
		case ERR_PASSCODE: return "DEVICE_PASSCODE_ERROR";
		case ERR_PASSWORD: return "USERNAME_PASSWORD_ERROR";
		case ERR_NO_PRODUCT: return "PRODUCT_NOT_FOUND";
		case ERR_CAPTCHA: return "CAPTCHA_CODE_ERROR";
		case ERR_SMS_CODE: return "SMS_CODE_ERROR";
		case ERR_NO_WAITING_DEVICE: return "NO_DEVICE_TO_CONFIGURE";
		case ERR_NO_SSID: return "SSID_EMPTY";
		case ERR_CONFIG_TIMEOUT: return "CONFIGURE_TIMEOUT";
		default: return "INTERNAL_ERROR";
		}
	}
}
