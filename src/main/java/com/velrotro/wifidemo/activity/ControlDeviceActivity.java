/*
 * Builds one row per data point from a cached product JSON, then attaches to the discovered SDK
 * device. Element clicks and device reports both arrive on handler: a report replaces the stored
 * data and refreshes every element, and a button click writes the toggled value of its point back
 * to the device.
 */
package com.velrotro.wifidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrotro.ui.QButtonElement;
import com.velrotro.ui.QElement;
import com.velrotro.ui.QLableElement;
import com.velrotro.ui.QMultilineElement;
import com.velrotro.ui.listener.ValueChangeListener;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.bean.ControlDevice;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiDeviceListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Controls a logged-in device: one element per data point of its product file (downloaded to the
 * cache folder), each set from the data the device reports.
 */
public class ControlDeviceActivity extends BaseActivity implements ValueChangeListener {

	private static final String TAG = ControlDeviceActivity.class.getSimpleName();
	/** An element's click comes as what=0 (see QElement); the device's data as RECEIVED. */
	private static final int RECEIVED = 1;

	private ControlDevice device;
	private XPGWifiDevice xpgWifiDevice;
	private LinearLayout ll_elements;
	/**
	 * Kept in product-file order, the same order as the rows in ll_elements.
	 */
	private List<QElement> elements = new ArrayList<QElement>();
	/** The data points the device reported last. */
	private Map<String, Object> data = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_device);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.color.transparent);
		actionBar.setHomeButtonEnabled(true);
		// The extra defaults to false, so a missing "islocal" shows the WAN title.
		actionBar.setTitle(getString(getIntent().getBooleanExtra("islocal", false) ? R.string.lan_online
				: R.string.wan_online));

		device = (ControlDevice) getIntent().getSerializableExtra("device");
		ll_elements = (LinearLayout) findViewById(R.id.ll_elements);
		initElements();
		// The SDK device comes from the list of the last discovery; its listener feeds reported
		// data to handler.
		xpgWifiDevice = findDeviceByMac(device.getMac(), device.getDid());
		xpgWifiDevice.setListener(deviceListener);
	}

	/** One element per attr of every entity in the product file. */
	private void initElements() {
		try {
			// The file is named after the product key; the "\A" delimiter makes next() return the
			// whole file at once.
			Scanner scanner = new Scanner(new File(getCacheDir(), device.getProductKey() + ".json"), "UTF-8");
			JSONObject product = new JSONObject(scanner.useDelimiter("\\A").next());
			scanner.close();
			JSONArray entities = product.getJSONArray("entities");
			for (int i = 0; i < entities.length(); i++) {
				JSONArray attrs = entities.getJSONObject(i).getJSONArray("attrs");
				for (int j = 0; j < attrs.length(); j++) {
					JSONObject attr = attrs.getJSONObject(j);
					addElement(attr.getString("name"), attr.getString("display_name"),
							attr.getString("data_type"));
				}
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	/** bool gives a button, binary a multi-line element, any other type a label. */
	private void addElement(String name, String title, String dataType) {
		QElement element;
		// data_type picks the control; e.g. "bool" makes a button, "binary" a multi-line element,
		// anything else a label.
		if (dataType.equals("bool")) {
			element = new QButtonElement(this, name, title);
		} else if (dataType.equals("binary")) {
			element = new QMultilineElement(this, name, title, 0);
		} else {
			element = new QLableElement(this, name, title);
		}
		// Without this the element's clicks would reach no handler.
		element.handler = handler;

		// A row per data point, tagged with its name: title, (info,) control.
		LinearLayout row = new LinearLayout(this);
		row.setTag(name);
		row.setGravity(Gravity.CENTER_VERTICAL);
		TextView tvTitle = new TextView(this);
		tvTitle.setText(title);
		// Zero width with weight 1 lets the title take the space left; with an info view, title
		// and info split it evenly.
		row.addView(tvTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		if (element instanceof QMultilineElement) {
			row.addView(((QMultilineElement) element).getInfoView(),
					new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		row.addView(element.getContentView());
		ll_elements.addView(row);
		elements.add(element);
	}

	/** A user set a value: a button's click writes its boolean data point toggled. */
	@Override
	public void onValueChange(String id, QElement element) {
		JSONObject obj = new JSONObject();
		try {
			// The toggle uses the last report: TRUE there writes false, while false, another type
			// or no report yet writes true.
			obj.put(id, !Boolean.TRUE.equals(data.get(id)));
			xpgWifiDevice.write(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Multi-line elements open BanaryActivity for the device, given its did and MAC; any
			// other click toggles its point.
			case 0:
				QElement element = (QElement) msg.obj;
				if (element instanceof QMultilineElement) {
					Intent intent = new Intent(ControlDeviceActivity.this, BanaryActivity.class);
					intent.putExtra("did", device.getDid());
					intent.putExtra("macAddress", device.getMac());
					startActivity(intent);
				} else {
					onValueChange(element.getId(), element);
				}
				break;
			case RECEIVED:
				// The map replaces the previous data, so later toggles use this report.
				data = (Map<String, Object>) msg.obj;
				for (QElement e : elements) {
					Object value = data.get(e.getId());
					// Points missing from the report keep the value shown before.
					if (value != null) {
						e.setValue(value.toString(), false);
					}
					// A button has no value of its own: it shows its boolean point as selected.
					if (e instanceof QButtonElement) {
						// Runs even when the value is missing, so a button whose point is absent
						// is shown unselected.
						e.getContentView().setSelected(Boolean.TRUE.equals(value));
					}
				}
				break;
			}
		}
	};

	private XPGWifiDeviceListener deviceListener = new XPGWifiDeviceListener() {
		@Override
		public void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
			Log.i(TAG, "didReceiveData result = " + result + ": " + dataMap);
			// The map is handed to handler, so elements are changed on the thread that made the
			// handler, not in the SDK callback; result is only logged.
			handler.obtainMessage(RECEIVED, dataMap).sendToTarget();
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// Always true, whichever item was chosen.
		return true;
	}
}
