// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.os.Parcel;
import android.os.Parcelable;

/** One action of a scene: data points for a sub-device or for a group. */
public class GizDeviceSceneItem implements Parcelable {
	final GizWifiDevice device;
	final GizDeviceGroup group;
	final ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<String, Object>();

	public GizDeviceSceneItem(GizDeviceGroup group, ConcurrentHashMap<String, Object> data) {
		this(null, group, data);
	}

	public GizDeviceSceneItem(GizWifiDevice device, ConcurrentHashMap<String, Object> data) {
		this(device, null, data);
	}

	GizDeviceSceneItem(GizWifiDevice device, GizDeviceGroup group, Map<String, Object> data) {
		this.device = device;
		this.group = group;
		if (data != null) {
			this.data.putAll(data);
		}
	}

	public GizWifiDevice getDevice() {
		return device;
	}

	public GizDeviceGroup getGroup() {
		return group;
	}

	public ConcurrentHashMap<String, Object> getData() {
		return new ConcurrentHashMap<String, Object>(data);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(device, flags);
		out.writeParcelable(group, flags);
		out.writeMap(data);
	}

	public static final Creator<GizDeviceSceneItem> CREATOR = new Creator<GizDeviceSceneItem>() {
		@Override
		@SuppressWarnings("unchecked")
		public GizDeviceSceneItem createFromParcel(Parcel in) {
			ClassLoader cl = GizDeviceSceneItem.class.getClassLoader();
			GizWifiDevice device = in.readParcelable(cl);
			GizDeviceGroup group = in.readParcelable(cl);
			return new GizDeviceSceneItem(device, group, (Map<String, Object>) in.readHashMap(cl));
		}

		@Override
		public GizDeviceSceneItem[] newArray(int size) {
			return new GizDeviceSceneItem[size];
		}
	};
}
