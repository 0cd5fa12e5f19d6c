package com.gizwits.deviceControl;

/** The control screen of a sub-device in other builds of the app; the same as DeviceControlActivity. */
public class SubDeviceControlActivity extends DeviceControlActivity {
}
