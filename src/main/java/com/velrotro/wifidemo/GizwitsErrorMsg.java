/*
 * Maps the numeric error codes the SDK reports to fixed user-facing texts, found by a lookup over
 * all entries.
 */
package com.velrotro.wifidemo;

/**
 * The error codes the device cloud (com.xtremeprog.xpgconnect) answers with, and the text shown
 * to the user for each.
 */
public enum GizwitsErrorMsg {

	TOKEN_INVALID(9004, "Your login has expired, please log in again"),
	USER_NOT_EXIST(9005, "This user does not exist"),
	DEVICE_NOT_EXIST(9014, "This device does not exist"),
	DEVICE_PASSCODE_ERROR(9015, "The device passcode is wrong"),
	DEVICE_OFFLINE(9016, "The device is offline"),
	DEVICE_NOT_BOUND(9017, "The device is not bound to this user"),
	USERNAME_PASSWORD_ERROR(9020, "Wrong user name or password"),
	DEVICE_NOT_LOGGED_IN(9021, "Log in to the device first"),
	PRODUCT_NOT_FOUND(9022, "The product description could not be found"),
	DATA_INVALID(9023, "The data sent to the device is not valid"),
	CAPTCHA_CODE_ERROR(9036, "The picture code is wrong"),
	SMS_CODE_ERROR(9037, "The SMS verification code is wrong"),
	NO_DEVICE_TO_CONFIGURE(9040, "No device is waiting for Wi-Fi setup"),
	SSID_EMPTY(9041, "No Wi-Fi network was given"),
	CONFIGURE_TIMEOUT(9042, "Wi-Fi setup timed out"),
	/**
	 * Besides its own code, this entry is what getEqual gives for any code not listed.
	 */
	INTERNAL_ERROR(9999, "Unknown error, please try again");

	private final int code;
	private final String descript;

	private GizwitsErrorMsg(int code, String descript) {
		this.code = code;
		this.descript = descript;
	}

	/** The entry for a code; a code not listed gives INTERNAL_ERROR. */
	public static GizwitsErrorMsg getEqual(int code) {
		// A linear scan over the entries; e.g. 9016 gives DEVICE_OFFLINE, while 0 or 1234 fall
		// through to INTERNAL_ERROR.
		for (GizwitsErrorMsg msg : values()) {
			if (msg.code == code) {
				return msg;
			}
		}
		return INTERNAL_ERROR;
	}

	public String getDescript() {
		return descript;
	}
}
