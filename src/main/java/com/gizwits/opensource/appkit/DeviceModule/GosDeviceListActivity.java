package com.gizwits.opensource.appkit.DeviceModule;

/** Only the login state that other screens change. */
public class GosDeviceListActivity {

	/** 1 after a login; a changed deployment sets 0 (from 1) or 4. */
	public static int loginStatus;
}
