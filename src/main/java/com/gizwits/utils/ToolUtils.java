package com.gizwits.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.gizwits.opensource.appkit.CommonModule.GosDeploy;

public class ToolUtils {

	/** Clicks closer together than this count as one. */
	private static final long CLICK_GAP = 1000;

	private static long lastClick = -CLICK_GAP;

	/** A copy of the icon recoloured for the action bar, in the config's Contrast colour. */
	public static Drawable editIcon(Resources resources, int drawableRes) {
		Drawable icon = resources.getDrawable(drawableRes).mutate();
		icon.setColorFilter(GosDeploy.appConfig_Contrast(), PorterDuff.Mode.MULTIPLY);
		return icon;
	}

	/**
	 * Whether this click is a new one: false when it comes less than CLICK_GAP after the last
	 * accepted one (one at the very same time, or with the clock set back, is new).
	 */
	public static boolean noDoubleClick() {
		long now = SystemClock.uptimeMillis();
		if (now > lastClick && now - lastClick < CLICK_GAP) {
			return false;
		}
		lastClick = now;
		return true;
	}

	/**
	 * The data point elements of a product's UI JSON ({"sections":[{"elements":[…]}]}), each as a
	 * map of its keys ("title", "type", "key", …).
	 */
	public static List<Map<String, Object>> parseJson(Context context, String productUI) throws JSONException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		JSONArray sections = new JSONObject(productUI).getJSONArray("sections");
		for (int i = 0; i < sections.length(); i++) {
			JSONArray elements = sections.getJSONObject(i).getJSONArray("elements");
			for (int j = 0; j < elements.length(); j++) {
				JSONObject element = elements.getJSONObject(j);
				Map<String, Object> map = new HashMap<String, Object>();
				for (Iterator<String> keys = element.keys(); keys.hasNext();) {
					String key = keys.next();
					map.put(key, element.get(key));
				}
				list.add(map);
			}
		}
		return list;
	}

	/** The hue of a colour, in degrees from 0 up to 360. */
	public static float getHue(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		return hsv[0];
	}

	/** The full, bright colour of a hue in degrees. */
	public static int getInnerColor(int hue) {
		return Color.HSVToColor(new float[] { hue, 1, 1 });
	}
}
