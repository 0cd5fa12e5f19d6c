// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizSchedulerType;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceGroupCenterListener;
import com.gizwits.gizwifisdk.listener.GizDeviceOTAListener;
import com.gizwits.gizwifisdk.listener.GizDeviceSceneCenterListener;
import com.gizwits.gizwifisdk.listener.GizDeviceSchedulerCenterListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

/**
 * The in-memory cloud: one gateway with its lights, groups, scenes and timers, seeded from
 * /gizwifisdk/cloud.json. It is loaded on first use, again for each new Application (each test),
 * and again when the SDK is restarted. Every answer is posted to the main looper.
 */
final class Cloud {
	static GizWifiSDKListener sdkListener;
	static GizDeviceGroupCenterListener groupListener;
	static GizDeviceSceneCenterListener sceneListener;
	static GizDeviceSchedulerCenterListener schedulerListener;
	static GizDeviceOTAListener otaListener;

	static final List<GizWifiDevice> devices = new ArrayList<GizWifiDevice>();
	static final List<GizDeviceGroup> groups = new ArrayList<GizDeviceGroup>();
	static final List<GizDeviceScene> scenes = new ArrayList<GizDeviceScene>();
	static final List<GizDeviceSchedulerGateway> schedulers = new ArrayList<GizDeviceSchedulerGateway>();
	static final Map<String, JSONObject> products = new HashMap<String, JSONObject>();
	static final ConcurrentHashMap<String, String> otaWifi = new ConcurrentHashMap<String, String>();
	static final ConcurrentHashMap<String, String> otaMcu = new ConcurrentHashMap<String, String>();

	private static boolean loaded;
	private static Object app;

	private Cloud() {
	}

	/** Loads the seed on first use and for each new Application; a new one also drops the old listeners. */
	static void check() {
		Object now = null;
		try {
			now = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			// no application known: the first seed stays
		}
		if (!loaded || (now != null && now != app)) {
			app = now;
			sdkListener = null;
			groupListener = null;
			sceneListener = null;
			schedulerListener = null;
			otaListener = null;
			load();
		}
	}

	/**
	 * Every device, group, scene, timer and firmware version here comes from the bundled
	 * cloud.json and lives only in these static lists, so a reload discards any change made since.
	 * The real SDK instead gets them from its cloud service and from the devices it finds on the
	 * network.
	 */
	static void load() {
		loaded = true;
		devices.clear();
		groups.clear();
		scenes.clear();
		schedulers.clear();
		products.clear();
		otaWifi.clear();
		otaMcu.clear();
		try {
			JSONObject seed = new JSONObject(read());
			JSONArray a = seed.getJSONArray("products");
			for (int i = 0; i < a.length(); i++) {
				products.put(a.getJSONObject(i).getString("productKey"), a.getJSONObject(i));
			}
			a = seed.getJSONArray("devices");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				GizWifiDeviceType type = GizWifiDeviceType.valueOf(o.getString("type"));
				GizWifiDevice d = type == GizWifiDeviceType.GizDeviceCenterControl ? new GizWifiCentralControlDevice() : new GizWifiDevice();
				d.type = type;
				d.did = o.getString("did");
				d.mac = o.getString("mac");
				d.productKey = o.getString("productKey");
				d.productName = products.get(d.productKey).getString("productName");
				d.alias = o.optString("alias");
				d.bound = o.optBoolean("bound");
				d.lan = o.optBoolean("lan");
				d.netStatus = GizWifiDeviceNetStatus.valueOf(o.getString("netStatus"));
				d.data.putAll(map(o.optJSONObject("data")));
				if (o.has("root")) {
					d.root = (GizWifiCentralControlDevice) device(o.getString("root"));
					d.root.subs.add(d);
				}
				devices.add(d);
			}
			a = seed.getJSONArray("groups");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				GizDeviceGroup g = new GizDeviceGroup(o.getString("id"), o.getString("name"), o.getString("type"), device(o.getString("owner")));
				JSONArray m = o.getJSONArray("devices");
				for (int j = 0; j < m.length(); j++) {
					g.members.add(device(m.getString(j)));
				}
				groups.add(g);
			}
			a = seed.getJSONArray("scenes");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				GizDeviceScene s = new GizDeviceScene(o.getString("id"), o.getString("name"), device(o.getString("owner")));
				JSONArray t = o.getJSONArray("items");
				for (int j = 0; j < t.length(); j++) {
					JSONObject it = t.getJSONObject(j);
					s.items.add(new GizDeviceSceneItem(device(it.optString("did")), group(it.optString("group")), map(it.getJSONObject("data"))));
				}
				scenes.add(s);
			}
			a = seed.getJSONArray("schedulers");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				GizDeviceSchedulerGateway s = new GizDeviceSchedulerGateway(o.getString("id"), GizSchedulerType.valueOf(o.getString("type")),
						o.optString("remark"), o.optString("time"), device(o.getString("owner")));
				JSONArray t = o.getJSONArray("tasks");
				for (int j = 0; j < t.length(); j++) {
					JSONObject it = t.getJSONObject(j);
					s.tasks.add(new GizDeviceSchedulerTask(device(it.optString("did")), group(it.optString("group"))));
				}
				schedulers.add(s);
			}
			JSONObject ota = seed.getJSONObject("ota");
			for (Map.Entry<String, Object> e : map(ota.getJSONObject("wifi")).entrySet()) {
				otaWifi.put(e.getKey(), e.getValue().toString());
			}
			for (Map.Entry<String, Object> e : map(ota.getJSONObject("mcu")).entrySet()) {
				otaMcu.put(e.getKey(), e.getValue().toString());
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load /gizwifisdk/cloud.json", e);
		}
	}

	private static String read() throws Exception {
		InputStream in = Cloud.class.getResourceAsStream("/gizwifisdk/cloud.json");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	static ConcurrentHashMap<String, Object> map(JSONObject o) {
		ConcurrentHashMap<String, Object> m = new ConcurrentHashMap<String, Object>();
		if (o != null) {
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				if (!o.isNull(k)) {
					m.put(k, o.opt(k));
				}
			}
		}
		return m;
	}

	static GizWifiDevice device(String did) {
		for (GizWifiDevice d : devices) {
			if (d.did.equals(did)) {
				return d;
			}
		}
		return null;
	}

	static GizDeviceGroup group(String id) {
		for (GizDeviceGroup g : groups) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		return null;
	}

	static boolean same(GizWifiDevice a, GizWifiDevice b) {
		return a != null && b != null && a.did.equals(b.did);
	}

	static boolean offline(GizWifiDevice d) {
		return d == null || d.netStatus == GizWifiDeviceNetStatus.GizDeviceOffline;
	}

	/** The answer to a call on owner's things: no owner, the owner offline, or whether the thing was found. */
	static GizWifiErrorCode result(GizWifiDevice owner, boolean found, GizWifiErrorCode notFound) {
		return owner == null ? GizWifiErrorCode.GIZ_SDK_PARAM_INVALID : offline(owner) ? GizWifiErrorCode.GIZ_SDK_DEVICE_OFFLINE
				: found ? GizWifiErrorCode.GIZ_SDK_SUCCESS : notFound;
	}

	static List<GizDeviceGroup> groupsOf(GizWifiDevice owner) {
		List<GizDeviceGroup> l = new ArrayList<GizDeviceGroup>();
		for (GizDeviceGroup g : groups) {
			if (same(g.owner, owner)) {
				l.add(g);
			}
		}
		return l;
	}

	static List<GizDeviceScene> scenesOf(GizWifiDevice owner) {
		List<GizDeviceScene> l = new ArrayList<GizDeviceScene>();
		for (GizDeviceScene s : scenes) {
			if (same(s.owner, owner)) {
				l.add(s);
			}
		}
		return l;
	}

	static List<GizDeviceSchedulerGateway> schedulersOf(GizWifiDevice owner) {
		List<GizDeviceSchedulerGateway> l = new ArrayList<GizDeviceSchedulerGateway>();
		for (GizDeviceSchedulerGateway s : schedulers) {
			if (same(s.owner, owner)) {
				l.add(s);
			}
		}
		return l;
	}

	/** A deleted sub-device also leaves its gateway, groups, scene actions and timer tasks. */
	static void removeDevice(GizWifiDevice d) {
		devices.remove(d);
		if (d.root != null) {
			d.root.subs.remove(d);
		}
		for (GizDeviceGroup g : groups) {
			g.members.remove(d);
		}
		removeActions(d);
	}

	static void removeGroup(GizDeviceGroup g) {
		groups.remove(g);
		removeActions(g);
	}

	/** Removes the scene actions and timer tasks on this device or group. */
	private static void removeActions(Object target) {
		for (GizDeviceScene s : scenes) {
			for (Iterator<GizDeviceSceneItem> it = s.items.iterator(); it.hasNext();) {
				GizDeviceSceneItem item = it.next();
				if (item.device == target || item.group == target) {
					it.remove();
				}
			}
		}
		for (GizDeviceSchedulerSuper s : schedulers) {
			for (Iterator<GizDeviceSchedulerTask> it = s.tasks.iterator(); it.hasNext();) {
				GizDeviceSchedulerTask task = it.next();
				if (task.device == target || task.group == target) {
					it.remove();
				}
			}
		}
	}

	/** Sets the values on the device, or on every member of the group, that is not offline. */
	static void apply(GizWifiDevice device, GizDeviceGroup group, Map<String, Object> values) {
		if (device != null && !offline(device)) {
			device.data.putAll(values);
		}
		if (group != null) {
			for (GizWifiDevice m : group.members) {
				if (!offline(m)) {
					m.data.putAll(values);
				}
			}
		}
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static void postDelayed(Runnable r, long ms) {
		new Handler(Looper.getMainLooper()).postDelayed(r, ms);
	}
}
