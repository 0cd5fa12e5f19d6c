// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import android.os.Parcel;
import android.os.Parcelable;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceGroupListener;

/** A group of one product's sub-devices on a gateway; its type is that product key. */
public class GizDeviceGroup implements Parcelable {
	final String id;
	final String name;
	final String type;
	final GizWifiDevice owner;
	final List<GizWifiDevice> members = new ArrayList<GizWifiDevice>();
	GizDeviceGroupListener listener;

	GizDeviceGroup(String id, String name, String type, GizWifiDevice owner) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.owner = owner;
	}

	public String getGroupID() {
		return id;
	}

	public String getGroupName() {
		return name;
	}

	public String getGroupType() {
		return type;
	}

	public GizWifiDevice getGroupOwner() {
		return owner;
	}

	public List<GizWifiDevice> getGroupDeviceList() {
		return new ArrayList<GizWifiDevice>(members);
	}

	public void setListener(GizDeviceGroupListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the values on every member that is not offline (each also answers didReceiveData to its
	 * own listener), then didUpdateGroupDevices; fails when no member is reachable.
	 */
	public void write(ConcurrentHashMap<String, Object> attrs, final int sn) {
		boolean reachable = false;
		for (GizWifiDevice m : members) {
			reachable |= !Cloud.offline(m);
		}
		final GizWifiErrorCode code = attrs == null || attrs.isEmpty() ? GizWifiErrorCode.GIZ_SDK_PARAM_INVALID
				: reachable ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_SDK_DEVICE_OFFLINE;
		final ConcurrentHashMap<String, Object> values = code == GizWifiErrorCode.GIZ_SDK_SUCCESS ? new ConcurrentHashMap<String, Object>(attrs) : null;
		// In this stub the values are applied locally to the members that are not offline and
		// echoed back at once, unlike the SDK, which sends the command through the gateway and
		// reports what the devices return.
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				if (values != null) {
					Cloud.apply(null, GizDeviceGroup.this, values);
					for (GizWifiDevice m : members) {
						if (!Cloud.offline(m)) {
							m.report(code, sn);
						}
					}
				}
				if (listener != null) {
					listener.didUpdateGroupDevices(GizDeviceGroup.this, code, getGroupDeviceList());
				}
			}
		});
	}

	@Override
	public String toString() {
		return "GizDeviceGroup[" + id + ", " + name + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(type);
		out.writeString(owner == null ? null : owner.did);
	}

	public static final Creator<GizDeviceGroup> CREATOR = new Creator<GizDeviceGroup>() {
		@Override
		public GizDeviceGroup createFromParcel(Parcel in) {
			String id = in.readString(), name = in.readString(), type = in.readString(), owner = in.readString();
			GizDeviceGroup g = Cloud.group(id);
			return g != null ? g : new GizDeviceGroup(id, name, type, Cloud.device(owner));
		}

		@Override
		public GizDeviceGroup[] newArray(int size) {
			return new GizDeviceGroup[size];
		}
	};
}
