// Stand-in for the old Wi-Fi device-cloud SDK (com.xtremeprog.xpgconnect) for running the app on this host.
package com.xtremeprog.xpgconnect;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One device of the stand-in's cloud (XPGWifiSDK keeps one object per did). Its state changes at
 * the call; the answer goes to its listener later, posted to the main looper.
 */
public class XPGWifiDevice {

	private final XPGWifiSDK sdk;
	private final String did, mac, passcode, ip, productKey;
	final Set<String> bound = new HashSet<String>();
	final XPGWifiSDK.XPGWifiGAgentType module;
	boolean lan, online, waiting;
	private boolean connected;
	/** Data-point name to value; a binary point that was written holds its bytes. */
	private final Map<String, Object> data = new LinkedHashMap<String, Object>();
	private XPGWifiDeviceListener listener;

	XPGWifiDevice(XPGWifiSDK sdk, JSONObject o) throws JSONException {
		this.sdk = sdk;
		did = o.getString("did");
		mac = o.getString("mac");
		passcode = o.getString("passcode");
		ip = o.getString("ip");
		productKey = o.getString("product_key");
		lan = o.optBoolean("lan");
		online = o.optBoolean("online");
		waiting = o.optBoolean("waiting");
		module = waiting ? XPGWifiSDK.XPGWifiGAgentType.valueOf("XPGWifiGAgentType" + o.getString("module")) : null;
		JSONArray b = o.getJSONArray("bound");
		for (int i = 0; i < b.length(); i++) {
			bound.add(b.getString(i));
		}
		JSONObject d = o.getJSONObject("data");
		for (Iterator<String> it = d.keys(); it.hasNext();) {
			String k = it.next();
			data.put(k, d.get(k));
		}
	}

	public String getDid() {
		return did;
	}

	public String getMacAddress() {
		return mac;
	}

	public String getPasscode() {
		return passcode;
	}

	/** The device's address, known only while it is reachable on the phone's LAN, else "". */
	public String getIPAddress() {
		return isLAN() ? ip : "";
	}

	public String getProductKey() {
		return productKey;
	}

	/** "" until the product was downloaded (XPGWifiSDK.updateDeviceFromServer). */
	public String getProductName() {
		String name = sdk.productNames.get(productKey);
		return name == null ? "" : name;
	}

	/** On the same Wi-Fi as the phone: the device is on a LAN and the phone is on Wi-Fi. */
	public boolean isLAN() {
		return lan && online && sdk.onWifi();
	}

	public boolean isBind(String uid) {
		return bound.contains(uid);
	}

	public boolean isOnline() {
		return online;
	}

	/** Logged in (login answered 0). */
	public boolean isConnected() {
		return connected;
	}

	public boolean isDisabled() {
		// Always false in this stub, whereas the SDK reports true for a device the cloud has
		// disabled.
		return false;
	}

	/** A logged-in device tells a new listener its current data points at once. */
	public void setListener(XPGWifiDeviceListener listener) {
		this.listener = listener;
		if (connected) {
			report(0, null);
		}
	}

	/** Needs a token the cloud issued for uid, the device bound to uid, and online. */
	public void login(String uid, String token) {
		final int error = !sdk.valid(uid, token) ? XPGWifiSDK.ERR_TOKEN : !isBind(uid) ? XPGWifiSDK.ERR_NOT_BOUND
				: !online ? XPGWifiSDK.ERR_OFFLINE : 0;
		connected = connected || error == 0;
		Log.i(XPGWifiSDK.TAG, "login " + did + " as " + uid + ": " + error);
		sdk.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.didLogin(XPGWifiDevice.this, error);
				}
			}
		}, 0);
		if (error == 0) {
			report(0, null);
		}
	}

	/** Merges the JSON object's data points (binary ones Base64) into the device's, then reports them all. */
	public void write(String json) {
		int error = connected ? 0 : XPGWifiSDK.ERR_NOT_LOGGED_IN;
		if (error == 0) {
			try {
				JSONObject o = new JSONObject(json);
				Set<String> binary = sdk.binaryPoints(productKey);
				for (Iterator<String> it = o.keys(); it.hasNext();) {
					String k = it.next();
					if (!data.containsKey(k)) {
						Log.w(XPGWifiSDK.TAG, "write " + did + ": no data point " + k);
					} else {
						data.put(k, binary.contains(k) ? XPGWifiBinary.decode(o.getString(k)) : o.get(k));
					}
				}
			} catch (JSONException | IllegalArgumentException e) {
				error = XPGWifiSDK.ERR_DATA;
			}
		}
		Log.i(XPGWifiSDK.TAG, "write " + did + " " + json + ": " + error);
		report(error, error == 0 ? json.getBytes(Charset.forName("UTF-8")) : null);
	}

	/** Posts all data points to the listener, after asking the SDK's listener for the packet's CRC. */
	private void report(final int result, final byte[] packet) {
		sdk.post(new Runnable() {
			public void run() {
				XPGWifiSDKListener s = sdk.listener;
				if (packet != null && s != null) {
					Log.i(XPGWifiSDK.TAG, "packet to " + did + ": CRC " + s.didCalculateCRC(packet));
				}
				ConcurrentHashMap<String, Object> points = new ConcurrentHashMap<String, Object>();
				for (Map.Entry<String, Object> e : data.entrySet()) {
					Object v = e.getValue();
					points.put(e.getKey(), v instanceof byte[] ? XPGWifiBinary.encode((byte[]) v) : v);
				}
				if (listener != null) {
					listener.didReceiveData(XPGWifiDevice.this, points, result);
				}
			}
		}, 0);
	}
}
