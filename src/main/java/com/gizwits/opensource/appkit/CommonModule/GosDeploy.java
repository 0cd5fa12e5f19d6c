package com.gizwits.opensource.appkit.CommonModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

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

	private static boolean flag(String name) {
		JSONObject template = config.optJSONObject("templateSelect");
		return template != null && template.optBoolean(name);
	}

	/** Hides the deployment domains: the configured ones are used. */
	public static boolean appConfig_PersonalCenter_No_Deployment_Domain() {
		return flag("PersonalCenter_No_Deployment_Domain");
	}
}
