// Stand-in for the newer device-cloud SDK (com.gizwits.gizwifisdk), for running the app's screens on this host.
package com.gizwits.gizwifisdk.enumration;

/** Result of every call; getResult() gives the numeric code, toString() the constant name. */
public enum GizWifiErrorCode {
	/**
	 * Only the codes this stub answers with are defined; the public enum has many more.
	 */
	GIZ_SDK_SUCCESS(0),
	GIZ_SDK_PARAM_INVALID(8006),
	GIZ_SDK_DEVICE_OFFLINE(8021),
	GIZ_SDK_DEVICE_NOT_SUBSCRIBED(8023),
	GIZ_SDK_PRODUCT_SECRET_INVALID(8041),
	GIZ_SDK_DEVICE_NOT_FOUND(8042),
	GIZ_SDK_GROUP_NOT_FOUND(8051),
	GIZ_SDK_SCENE_NOT_FOUND(8052),
	GIZ_SDK_SCHEDULER_NOT_FOUND(8053),
	GIZ_SDK_APP_INFO_INVALID(8310),
	GIZ_SDK_CLOUD_SERVICE_INVALID(8311),
	/** The SDK (re)started with the given app info. */
	GIZ_SDK_START_SUCCESS(8316);

	private final int result;

	GizWifiErrorCode(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}
}
