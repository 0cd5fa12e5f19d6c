// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.api;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

/** One device of the stand-in cloud; a parcelled device comes back as the same object (by did). */
public class GizWifiDevice implements Parcelable {
	String did;
	String mac;
	String productKey;
	String productName;
	String alias = "";
	GizWifiDeviceType type;
	GizWifiDeviceNetStatus netStatus = GizWifiDeviceNetStatus.GizDeviceOffline;
	boolean bound;
	boolean lan;
	GizWifiCentralControlDevice root;
	final ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<String, Object>();
	GizWifiDeviceListener listener;

	GizWifiDevice() {
	}

	public void setListener(GizWifiDeviceListener listener) {
		this.listener = listener;
	}

	public String getDid() {
		return did;
	}

	public String getMacAddress() {
		return mac;
	}

	public String getProductKey() {
		return productKey;
	}

	public String getProductName() {
		return productName;
	}

	public String getAlias() {
		return alias;
	}

	public GizWifiDeviceType getProductType() {
		return type;
	}

	public GizWifiDeviceNetStatus getNetStatus() {
		return netStatus;
	}

	public boolean isBind() {
		return bound;
	}

	public boolean isLAN() {
		return lan;
	}

	/** The gateway of a sub-device, null for any other device. */
	public GizWifiDevice getRootDevice() {
		return root;
	}

	/** The product's UI JSON: {"sections":[{"elements":[{"title","type","key",...}]}]}. */
	public String getProductUI() {
		JSONObject p = Cloud.products.get(productKey);
		JSONObject ui = p == null ? null : p.optJSONObject("ui");
		return ui == null ? null : ui.toString();
	}

	/**
	 * didSetSubscribe, then didUpdateNetStatus Controlled (Online when unsubscribing). An unbound
	 * device needs its product's secret and is bound by the subscription; an offline one fails.
	 */
	public void setSubscribe(String productSecret, final boolean subscribed) {
		JSONObject p = Cloud.products.get(productKey);
		final GizWifiErrorCode code;
		if (Cloud.offline(this)) {
			code = GizWifiErrorCode.GIZ_SDK_DEVICE_OFFLINE;
		} else if (subscribed && !bound && (p == null || !p.optString("productSecret").equals(productSecret))) {
			code = GizWifiErrorCode.GIZ_SDK_PRODUCT_SECRET_INVALID;
		} else {
			code = GizWifiErrorCode.GIZ_SDK_SUCCESS;
		}
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				boolean ok = code == GizWifiErrorCode.GIZ_SDK_SUCCESS;
				if (ok && subscribed) {
					bound = true;
				}
				if (listener != null) {
					listener.didSetSubscribe(code, GizWifiDevice.this, ok ? subscribed : netStatus == GizWifiDeviceNetStatus.GizDeviceControlled);
				}
				if (ok) {
					netStatus = subscribed ? GizWifiDeviceNetStatus.GizDeviceControlled : GizWifiDeviceNetStatus.GizDeviceOnline;
					if (listener != null) {
						listener.didUpdateNetStatus(GizWifiDevice.this, netStatus);
					}
				}
			}
		});
	}

	/** Sets the data points of a subscribed device and answers didReceiveData with all its values. */
	public void write(ConcurrentHashMap<String, Object> attrs, final int sn) {
		final GizWifiErrorCode code;
		if (attrs == null || attrs.isEmpty()) {
			code = GizWifiErrorCode.GIZ_SDK_PARAM_INVALID;
		} else if (Cloud.offline(this)) {
			code = GizWifiErrorCode.GIZ_SDK_DEVICE_OFFLINE;
		} else if (netStatus != GizWifiDeviceNetStatus.GizDeviceControlled) {
			code = GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED;
		} else {
			code = GizWifiErrorCode.GIZ_SDK_SUCCESS;
		}
		final ConcurrentHashMap<String, Object> values = code == GizWifiErrorCode.GIZ_SDK_SUCCESS ? new ConcurrentHashMap<String, Object>(attrs) : null;
		// In this stub the values are stored in the local map and echoed back through
		// didReceiveData at once, unlike the SDK, which sends them to the device and reports the
		// status the device returns.
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				if (values != null) {
					data.putAll(values);
				}
				report(code, sn);
			}
		});
	}

	/** Keeps the alias given (null leaves it as it is; the remark is not kept) and answers didSetCustomInfo. */
	public void setCustomInfo(String remark, final String alias) {
		// This stub drops the remark, while the SDK's device keeps it and returns it through
		// getRemark.
		final GizWifiErrorCode code = remark == null && alias == null ? GizWifiErrorCode.GIZ_SDK_PARAM_INVALID : GizWifiErrorCode.GIZ_SDK_SUCCESS;
		Cloud.post(new Runnable() {
			@Override
			public void run() {
				if (alias != null) {
					GizWifiDevice.this.alias = alias;
				}
				if (listener != null) {
					listener.didSetCustomInfo(code, GizWifiDevice.this);
				}
			}
		});
	}

	void report(GizWifiErrorCode code, int sn) {
		if (listener != null) {
			listener.didReceiveData(code, this, new ConcurrentHashMap<String, Object>(data), sn);
		}
	}

	void changeNetStatus(GizWifiDeviceNetStatus status) {
		if (status != netStatus) {
			netStatus = status;
			if (listener != null) {
				listener.didUpdateNetStatus(this, status);
			}
		}
	}

	@Override
	public String toString() {
		return "GizWifiDevice[" + did + ", " + mac + ", " + netStatus + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(did);
		out.writeString(mac);
		out.writeString(productKey);
		out.writeString(productName);
		out.writeString(alias);
		out.writeString(type.name());
	}

	public static final Creator<GizWifiDevice> CREATOR = new Creator<GizWifiDevice>() {
		@Override
		public GizWifiDevice createFromParcel(Parcel in) {
			String did = in.readString();
			GizWifiDevice d = Cloud.device(did);
			if (d == null) {
				// no longer in the cloud: a detached, offline copy
				String mac = in.readString(), key = in.readString(), name = in.readString(), alias = in.readString();
				GizWifiDeviceType type = GizWifiDeviceType.valueOf(in.readString());
				d = type == GizWifiDeviceType.GizDeviceCenterControl ? new GizWifiCentralControlDevice() : new GizWifiDevice();
				d.did = did;
				d.mac = mac;
				d.productKey = key;
				d.productName = name;
				d.alias = alias;
				d.type = type;
			} else {
				for (int i = 0; i < 5; i++) {
					in.readString();
				}
			}
			return d;
		}

		@Override
		public GizWifiDevice[] newArray(int size) {
			return new GizWifiDevice[size];
		}
	};
}
