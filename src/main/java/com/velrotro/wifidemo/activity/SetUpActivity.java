package com.velrotro.wifidemo.activity;

import android.os.Bundle;

public class SetUpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
