/*
 * Holds either a section title or values read from an SDK device at construction, kept
 * serializable so a row can travel in an Intent, as ControlDeviceActivity's "device" extra does.
 */
package com.velrotro.wifidemo.bean;

import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.io.Serializable;

/**
 * A row of the device list: a section title, or a copy of a discovered device.
 */
public class ControlDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isTitle;
	private String title;
	private String mac;
	private String did;
	private String passcode;
	private String ip;
	private boolean isLan;
	private boolean isBind;
	private String productKey;
	private String productName;

	/**
	 * A title row leaves every device field null or false.
	 */
	public ControlDevice(String title) {
		this.isTitle = true;
		this.title = title;
	}

	/**
	 * Values are read once here; later changes on the SDK device are not seen.
	 */
	public ControlDevice(XPGWifiDevice device, boolean isBind) {
		this.mac = device.getMacAddress();
		this.did = device.getDid();
		this.passcode = device.getPasscode();
		this.ip = device.getIPAddress();
		this.isLan = device.isLAN();
		// Bound state comes from the caller, not the SDK device.
		this.isBind = isBind;
		this.productKey = device.getProductKey();
		this.productName = device.getProductName();
	}

	public boolean isTitle() {
		return isTitle;
	}

	public String getTitle() {
		return title;
	}

	public String getMac() {
		return mac;
	}

	public String getDid() {
		return did;
	}

	public String getPasscode() {
		return passcode;
	}

	public String getIp() {
		return ip;
	}

	public boolean getIsLan() {
		return isLan;
	}

	public boolean isBind() {
		return isBind;
	}

	public String getProductKey() {
		return productKey;
	}

	public String getProductName() {
		return productName;
	}
}
