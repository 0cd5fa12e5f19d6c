/*
 * Builds a screen in code with a text field, a send button and a text view for the device from the
 * intent. Send encodes the field's text as UTF-8 bytes and writes them under the key "binary". The
 * device listener set in onResume decodes any "binary" bytes the device reports with the same
 * charset. Using one charset both ways lets text make the round trip unchanged.
 */
package com.gizwits.deviceControl;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.utils.AssetsUtils;
import com.velrotro.wifidemo.R;

/**
 * Data pass-through for the device handed as "device": the text typed is written to it as its
 * "binary" data point, and the binary data it answers is shown.
 */
public class DataPassthroughActivity extends GosBaseActivity {

	/**
	 * One charset for encoding and decoding, so non-ASCII text such as "é", which takes two bytes,
	 * comes back as typed.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private GizWifiDevice device;
	private EditText etData;
	private TextView tvData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(true, true, R.string.passthrough);
		device = getIntent().getParcelableExtra("device");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = AssetsUtils.diptopx(this, 16);
		layout.setPadding(padding, padding, padding, padding);
		etData = new EditText(this);
		layout.addView(etData);
		Button btnSend = new Button(this);
		btnSend.setText(R.string.send);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConcurrentHashMap<String, Object> command = new ConcurrentHashMap<String, Object>();
				// An empty field sends a zero-length byte array.
				command.put("binary", etData.getText().toString().getBytes(UTF8));
				device.write(command, 0);
			}
		});
		layout.addView(btnSend);
		tvData = new TextView(this);
		layout.addView(tvData);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on each resume so this screen receives the device's reports while it is in
		// front.
		device.setListener(new GizWifiDeviceListener() {
			@Override
			public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
				Object binary = dataMap.get("binary");
				// When a report has no byte array under "binary", the result code's text is shown
				// instead, replacing the last text.
				tvData.setText(binary instanceof byte[] ? new String((byte[]) binary, UTF8) : result.toString());
			}
		});
	}
}
