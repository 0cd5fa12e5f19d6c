/*
 * Converts a list of maps to JSON array text, one JSON object per map, so the list can be kept as
 * a string, and parses that text back into maps.
 */
package com.gizwits.centerControl.scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A list of maps (of numbers and strings) as a string to keep in prefs, and back. */
public class StringListUtils {

	public static String ListToString(List<?> list) {
		JSONArray array = new JSONArray();
		for (Object map : list) {
			// Each element is cast to Map, so an element of any other type throws
			// ClassCastException here.
			array.put(new JSONObject((Map<?, ?>) map));
		}
		return array.toString();
	}

	/** The maps come back as HashMaps; a string that is not such a list gives what could be read of it. */
	public static List<Object> StringToList(String string) {
		List<Object> list = new ArrayList<Object>();
		try {
			JSONArray array = new JSONArray(string);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				for (Iterator<String> keys = o.keys(); keys.hasNext();) {
					String key = keys.next();
					// A JSON null is put as a plain Java null, so callers do not see
					// JSONObject.NULL.
					map.put(key, o.isNull(key) ? null : o.get(key));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			// On malformed text the maps read before the error are kept, e.g. a valid first object
			// followed by a broken second gives a one-element list.
			e.printStackTrace();
		}
		return list;
	}
}
