package com.gizwits.opensource.appkit.CommonModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.graphics.Color;

import com.gizwits.utils.AssetsUtils;

/**
 * The app's configuration: assets/appConfig.json, copied on first use to fileOutName (in the app's
 * files) and read from there. "appInfo" holds gizwitsInfo, cloudService and productInfo;
 * "templateSelect" the flags. A missing key gives null, false or an empty list.
 */
public class GosDeploy {

	public static String fileOutName;

	private static JSONObject config = new JSONObject();

	/** Copies the config into this app's files if it is not there yet and loads it (once per files folder). */
	public static void load(Context context) {
		File file = new File(context.getFilesDir(), "appConfig.json");
		if (file.getPath().equals(fileOutName)) {
			return;
		}
		fileOutName = file.getPath();
		if (!file.exists()) {
			try {
				AssetsUtils.saveFile(AssetsUtils.read(context.getAssets().open("appConfig.json")));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		readJSON();
	}

	/** Reads fileOutName again; an unreadable file leaves an empty config. */
	public static void readJSON() {
		try {
			config = new JSONObject(AssetsUtils.readFile());
		} catch (Exception e) {
			e.printStackTrace();
			config = new JSONObject();
		}
	}

	private static JSONObject appInfo(String name) {
		JSONObject appInfo = config.optJSONObject("appInfo");
		JSONObject o = appInfo == null ? null : appInfo.optJSONObject(name);
		return o == null ? new JSONObject() : o;
	}

	public static String appConfig_CloudServiceApi() {
		return appInfo("cloudService").optString("api", null);
	}

	public static String appConfig_CloudServiceSite() {
		return appInfo("cloudService").optString("site", null);
	}

	public static String appConfig_GizwitsInfoAppID() {
		return appInfo("gizwitsInfo").optString("appId", null);
	}

	public static String appConfig_GizwitsInfoAppSecret() {
		return appInfo("gizwitsInfo").optString("appSecret", null);
	}

	/** Each map holds "productKey" and "productSecret". */
	public static List<ConcurrentHashMap<String, String>> appConfig_ProductInfoList() {
		List<ConcurrentHashMap<String, String>> list = new ArrayList<ConcurrentHashMap<String, String>>();
		JSONObject appInfo = config.optJSONObject("appInfo");
		JSONArray products = appInfo == null ? null : appInfo.optJSONArray("productInfo");
		for (int i = 0; products != null && i < products.length(); i++) {
			JSONObject o = products.optJSONObject(i);
			ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
			map.put("productKey", o.optString("productKey"));
			map.put("productSecret", o.optString("productSecret"));
			list.add(map);
		}
		return list;
	}

	/** Each map holds one product: its key mapped to its secret. */
	public static List<Map<String, String>> appConfig_ProductList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (ConcurrentHashMap<String, String> product : appConfig_ProductInfoList()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(product.get("productKey"), product.get("productSecret"));
			list.add(map);
		}
		return list;
	}

	private static JSONObject template() {
		JSONObject template = config.optJSONObject("templateSelect");
		return template == null ? new JSONObject() : template;
	}

	private static boolean flag(String name) {
		return template().optBoolean(name);
	}

	/** The objects of the list under name, as maps. */
	@SuppressWarnings("unchecked")
	private static <V> List<Map<String, V>> list(String name) {
		List<Map<String, V>> list = new ArrayList<Map<String, V>>();
		JSONArray array = template().optJSONArray(name);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			Map<String, V> map = new HashMap<String, V>();
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, (V) o.opt(key));
			}
			list.add(map);
		}
		return list;
	}

	/** The gateway screen also shows the gateway itself as a row. */
	public static boolean appConfig_Gateway_ShowDataPoint() {
		return flag("Gateway_ShowDataPoint");
	}

	/** The gateway has scenes: their tiles, and adding one. */
	public static boolean appConfig_Gateway_Scene() {
		return flag("Gateway_Scene");
	}

	/** Adding a sub-device offers scanning its QR code. */
	public static boolean appConfig_Gateway_Qrcode() {
		return flag("Gateway_Qrcode");
	}

	/** Device rows show the MAC address instead of online/offline. */
	public static boolean appConfig_DisplayMac() {
		return flag("DisplayMac");
	}

	public static boolean appConfig_AutoSubscribe() {
		return flag("AutoSubscribe");
	}

	/** Each map holds "productKey" and the product's names "productNameCH" and "productNameEN". */
	public static List<Map<String, Object>> appConfig_DeviceInfo() {
		return list("DeviceInfo");
	}

	/** Each map holds a product key (or group type) mapped to the title of its shortcut data point. */
	public static List<Map<String, String>> appConfig_ShortCutButton() {
		return list("ShortCutButton");
	}

	/** The colour that stands out on the action bar ("#RRGGBB"; black when not set). */
	public static int appConfig_Contrast() {
		return Color.parseColor(template().optString("Contrast", "#000000"));
	}

	/** Hides the deployment domains: the configured ones are used. */
	public static boolean appConfig_PersonalCenter_No_Deployment_Domain() {
		return flag("PersonalCenter_No_Deployment_Domain");
	}

	/** The device settings offer checking the device's firmware for an update. */
	public static boolean appConfig_PersonalCenter_DeviceOTA() {
		return flag("PersonalCenter_DeviceOTA");
	}

	/** A colour picked on a light's colour bar is turned into its hue. */
	public static boolean appConfig_HueConvert() {
		return flag("HueConvert");
	}

	/** The colour temperature levels of a light, warmest last; each map holds "cttLevelValue". */
	public static List<Map<String, Object>> appConfig_ColorTemprature() {
		return list("ColorTemprature");
	}
}
