package zxing;

import com.velrotro.wifidemo.activity.BaseActivity;

import android.os.Bundle;

public class CaptureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
