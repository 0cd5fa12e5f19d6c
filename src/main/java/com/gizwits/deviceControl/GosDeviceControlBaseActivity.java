/*
 * Gives subclasses a "please wait" dialog, built in onCreate but not shown here, and routes two
 * SDK callbacks to overridable hooks that do nothing by default. The SDK listener is set on every
 * resume so unbind results reach the screen in front. The device listener is only returned: a
 * subclass must set it on its device to receive didSetCustomInfo.
 */
package com.gizwits.deviceControl;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.velrotro.wifidemo.R;

/**
 * Base of the screens that change a device: a waiting dialog, and the SDK's answers about the
 * device (its name set) and about unbinding it handed to the hooks below.
 */
public class GosDeviceControlBaseActivity extends GosBaseActivity {

	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so a subclass can use it only after calling super.onCreate.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.please_wait));
	}

	@Override
	protected void onResume() {
		super.onResume();
		GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
			@Override
			public void didUnbindDevice(GizWifiErrorCode result, String did) {
				GosDeviceControlBaseActivity.this.didUnbindDevice(result, did);
			}
		});
	}

	/** A listener for the device that hands its answers to the hooks below. */
	protected GizWifiDeviceListener getGizWifiDeviceListener(GizWifiDevice device) {
		// Each call builds a new listener. Only didSetCustomInfo is forwarded; every other device
		// callback keeps the listener's default behaviour.
		return new GizWifiDeviceListener() {
			@Override
			public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
				GosDeviceControlBaseActivity.this.didSetCustomInfo(result, device);
			}
		};
	}

	/** The error's text: its name and code. */
	protected String toastError(GizWifiErrorCode result) {
		// The enum's name followed by its numeric result in parentheses.
		return result.name() + " (" + result.getResult() + ")";
	}

	protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
	}

	protected void didUnbindDevice(GizWifiErrorCode result, String did) {
	}
}
