package com.velrotro.wifidemo.activity;

import android.os.Bundle;

public class ControlDeviceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
