// Stand-in for the old Wi-Fi device-cloud SDK (com.xtremeprog.xpgconnect) for running the app on this host.
package com.xtremeprog.xpgconnect;

import com.xtremeprog.xpgconnect.XPGWifiSDK.XPGUserGenderType;

/** A user's profile: set by the app for changeUserInfo, filled by the cloud for didGetUserInfo. */
public class XPGUserInfo {

	String username, phone, email, name, birthday, address, remark;
	XPGUserGenderType gender;

	public String getUsername() {
		return username;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public XPGUserGenderType getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddress() {
		return address;
	}

	public String getRemark() {
		return remark;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGender(XPGUserGenderType gender) {
		this.gender = gender;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		return "XPGUserInfo[username=" + username + ", phone=" + phone + ", email=" + email + ", name=" + name
				+ ", gender=" + gender + ", birthday=" + birthday + ", address=" + address + ", remark=" + remark + "]";
	}
}
