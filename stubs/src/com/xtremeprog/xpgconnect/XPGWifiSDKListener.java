// Stand-in for the old Wi-Fi device-cloud SDK (com.xtremeprog.xpgconnect) for running the app on this host.
package com.xtremeprog.xpgconnect;

import java.util.List;

/**
 * The SDK's answers. XPGWifiSDK posts each one to the main looper after the call, to the listener
 * set at that moment; a screen overrides the ones it needs.
 */
public class XPGWifiSDKListener {

	public void didUserLogin(int error, String errorMessage, String uid, String token) {
	}

	public void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
	}

	public void didBindDevice(int error, String errorMessage, String did) {
	}

	public void didUnbindDevice(int error, String errorMessage, String did) {
	}

	public void didUpdateProduct(int result, String productKey) {
	}

	public void didSetDeviceWifi(int error, XPGWifiDevice device) {
	}

	public void didGetSSIDList(int error, List<XPGWifiSSID> ssidInfoList) {
	}

	public void didGetCaptchaCode(int error, String errorMessage, String token, String captchaId, String imageUrl) {
	}

	public void didRequestSendPhoneSMSCode(int error, String errorMessage) {
	}

	public void didChangeUserPassword(int error, String errorMessage) {
	}

	public void didChangeUserInfo(int error, String errorMessage) {
	}

	public void didGetUserInfo(int error, String errorMessage, XPGUserInfo info) {
	}

	/** Asked for the checksum of each packet written to a device. */
	public long didCalculateCRC(byte[] bytes) {
		return 0;
	}
}
