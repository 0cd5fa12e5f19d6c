/*
 * Lets the user build one light action for a scene, for either a single device or a device group
 * taken from the launching intent: on/off, a hue or a colour temperature, brightness and
 * saturation. initData copies any action being edited into oldMap and data and parses the product
 * UI description into list. initEvent reads the titles in list to choose which controls appear,
 * then calls updateView to put oldMap's values on the controls. Switch and seek bar callbacks
 * write device-scale values into data. Save settles hue against colour temperature, wraps data in
 * a GizDeviceSceneItem and opens DeviceSceneSettingActivty, with isEdit true when oldMap is not
 * empty.
 */
package com.gizwits.centerControl.scene;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizDeviceGroup;
import com.gizwits.gizwifisdk.api.GizDeviceSceneItem;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.CommonModule.GosDeploy;
import com.gizwits.utils.ToolUtils;
import com.gizwits.view.ColorRGBSeekBar;
import com.gizwits.view.ColorTemperatureSeekBar;
import com.velrotro.wifidemo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

@SuppressLint("NewApi")
public class AddActionActivity extends GosBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		ColorRGBSeekBar.OnSeekStopChangeListener, ColorRGBSeekBar.OnSeleteRGBListener,
		ColorTemperatureSeekBar.OnSeekStopChangeListener, ColorTemperatureSeekBar.OnSeleteTemListener {
	private static final String TAG = "AddActionActivity";

	/**
	 * Hue picker, shown only in hue mode.
	 */
	private ColorRGBSeekBar mCRGBSB;
	/**
	 * Colour temperature picker, shown only in temperature mode.
	 */
	private ColorTemperatureSeekBar mCTSB;
	private ImageView mivColor;
	/**
	 * Its visibility doubles as the mode flag: visible means hue mode, gone means colour
	 * temperature mode. Save and every picker callback test it.
	 */
	private LinearLayout mllSaturability;
	/**
	 * Power-off overlay: while visible, save stores only Power false.
	 */
	private LinearLayout mllTranslucent;
	private ImageView mSwitch;
	private ImageView mSwitch1;
	private SeekBar mSeekBar;
	private SeekBar mSeekBar2;
	/**
	 * Parsed product UI entries; each map's "title" value names a device attribute that initEvent
	 * checks for.
	 */
	private List<Map<String, Object>> list;

	private GizWifiDevice device;
	private GizWifiCentralControlDevice centerControl;
	private ProgressDialog progressDialog;
	/**
	 * Last seek bar percentages, 0..100, before conversion to the device scale.
	 */
	private int lighteness, saturation;
	private MenuItem menuItem;

	/**
	 * Last colour reported by either picker or by a mode switch; 0 means none yet, and save then
	 * falls back to the RGB bar's current colour.
	 */
	int switchColor = 0;

	GizDeviceGroup group;

	/**
	 * Set only by the power-on switch and never cleared; when true, save sends data exactly as it
	 * is.
	 */
	private boolean isClick = false;
	/**
	 * Values that will be saved; starts as a copy of the edited action and changes as the user
	 * acts.
	 */
	private ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
	/**
	 * Untouched copy of the edited action; non-empty means editing, which drives updateView and
	 * the isEdit extra.
	 */
	private ConcurrentHashMap<String, Object> oldMap = new ConcurrentHashMap<>();
	private GradientDrawable myGrad;
	/**
	 * True once a hue or temperature has been picked or loaded; save derives a missing Hue only
	 * when this is set.
	 */
	private boolean isSelect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subdevice_control);

		// initEvent needs both list and oldMap from initData and the views from initView, so this
		// order is required.
		initData();
		initView();
		initEvent();
	}

	private void initData() {
		Intent intent = getIntent();

		group = intent.getParcelableExtra("group");
		device = intent.getParcelableExtra("GizWifiDevice");

		// The "map" extra holds the action being edited. Both maps receive the same entries so
		// oldMap keeps the originals while data is changed.
		SerializableMap serializableMap = (SerializableMap) intent.getExtras().get("map");
		if (serializableMap != null) {
			oldMap.putAll(serializableMap.getMap());
			data.putAll(serializableMap.getMap());
		}

		// Exactly one of group and device is expected; with both or neither, neither the title nor
		// list is set.
		if (group == null && device != null) {
			try {
				if (device.getProductUI() != null) {
					list = ToolUtils.parseJson(this, device.getProductUI());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// An empty alias falls back to the product name, and the title is coloured white
			// through a span.
			if (device.getAlias().isEmpty()) {
				setActionBar(true, true, device.getProductName());

				SpannableString ssTitle = new SpannableString(device.getProductName());
				ssTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),
						0, ssTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				actionBar.setTitle(ssTitle);
			} else {
				setActionBar(true, true, device.getAlias());

				SpannableString ssTitle = new SpannableString(device.getAlias());
				ssTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),
						0, ssTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				actionBar.setTitle(ssTitle);
			}
		} else if (device == null && group != null) {// 群组
			setActionBar(true, true, group.getGroupName());

			SpannableString ssTitle = new SpannableString(group.getGroupName());
			ssTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0,
					ssTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			actionBar.setTitle(ssTitle);

			// The first member's product UI decides the controls for the whole group; an empty
			// group leaves list null.
			List<GizWifiDevice> devicelist = group.getGroupDeviceList();
			if (devicelist != null && devicelist.size() > 0) {
				try {
					if (devicelist.get(0).getProductUI() != null) {
						list = ToolUtils.parseJson(this, devicelist.get(0).getProductUI());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initEvent() {
		if (actionBar != null) {
			actionBar.setIcon(R.drawable.qrcode_back_button);
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.RECTANGLE);
			int color = getResources().getColor(R.color.device_control_background);
			drawable.setColor(color);
			actionBar.setBackgroundDrawable(drawable);
		}
		// The switch's background must be a GradientDrawable; tinting it shows the current colour.
		myGrad = (GradientDrawable) mSwitch.getBackground();
		if (list != null) {
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				String title = list.get(i).get("title").toString();
				titles.add(title);
			}
			// Temperature is applied first, then hue overrides it when both are listed. So a
			// product with both starts in hue mode unless the edited action already has a
			// ColorTemperature.
			if (titles.contains("ColorTemperature")) {
				mCTSB.setVisibility(View.VISIBLE);
				mCRGBSB.setVisibility(View.GONE);
				mCTSB.CALLED_FROM_ANGLE = false;
				mCTSB.updateProgress(1);
				myGrad.setColor(mCTSB.getCurrentColor());
			}
			if (!oldMap.containsKey("ColorTemperature") && titles.contains("Hue")) {
				mCRGBSB.setVisibility(View.VISIBLE);
				mCTSB.setVisibility(View.GONE);
				mCRGBSB.CALLED_FROM_ANGLE = false;
				mCRGBSB.setCurrentColor(Color.RED);
				myGrad.setColor(mCRGBSB.getCurrentColor());
			}

			// The mode toggle is only offered when the product supports both hue and temperature.
			if (titles.contains("Hue") && titles.contains("ColorTemperature")) {
				mivColor.setVisibility(View.VISIBLE);
			} else {
				mivColor.setVisibility(View.GONE);
			}
			if (titles.contains("Saturation")) {
				mllSaturability.setVisibility(View.VISIBLE);

			} else {
				mllSaturability.setVisibility(View.GONE);
			}
		}

		// The overlay starts visible, so a new action means power off until the on switch is
		// pressed.
		mllTranslucent.setVisibility(View.VISIBLE);
		mSeekBar.setProgress(0);
		mSeekBar2.setProgress(0);

		mCRGBSB.setSeekBarStopChangeListener(this);
		mCRGBSB.setSeleteRGBListener(this);
		mCTSB.setSeekBarStopChangeListener(this);
		mCTSB.setSeleteTemListener(this);
		mivColor.setOnClickListener(this);
		mSwitch1.setOnClickListener(this);
		// Registering even a null listener makes the overlay clickable, so it takes touches meant
		// for the controls beneath it.
		mllTranslucent.setOnClickListener(null);
		mSwitch.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar2.setOnSeekBarChangeListener(this);

		if (oldMap.size() > 0) {
			updateView();
		}
	}

	private void initView() {
		mCRGBSB = (ColorRGBSeekBar) findViewById(R.id.color_rgb_seekbar);
		mCTSB = (ColorTemperatureSeekBar) findViewById(R.id.ctsb);
		mivColor = (ImageView) findViewById(R.id.ivcolor);
		mllSaturability = (LinearLayout) findViewById(R.id.llSaturability);
		mllTranslucent = (LinearLayout) findViewById(R.id.llTranslucent);
		mSwitch = (ImageView) findViewById(R.id.ivSwitch);
		mSwitch1 = (ImageView) findViewById(R.id.ivSwitch1);
		mSeekBar = (SeekBar) findViewById(R.id.msb1);
		mSeekBar2 = (SeekBar) findViewById(R.id.msb2);
	}

	@SuppressLint("NewApi")
	private void updateView() {
		// A stored Power of true removes the overlay; any other text parses as false.
		if (oldMap.containsKey("Power")) {
			if (Boolean.parseBoolean(oldMap.get("Power").toString())) {
				mllTranslucent.setVisibility(View.GONE);
			} else {
				mllTranslucent.setVisibility(View.VISIBLE);
			}
		}
		if (oldMap.containsKey("Hue")) {

			// Hue 0 is treated as no hue. A stored hue is turned back into a display colour with
			// ToolUtils.getInnerColor.
			int color = Integer.parseInt(oldMap.get("Hue").toString());
			if (color != 0) {
				int innerColor= ToolUtils.getInnerColor(color);
				mCRGBSB.CALLED_FROM_ANGLE = false;
				mCRGBSB.setCurrentColor(innerColor);
				myGrad.setColor(mCRGBSB.getCurrentColor());
				isSelect = true;
			}
		}

		// A stored temperature forces temperature mode and hides saturation.
		if (oldMap.containsKey("ColorTemperature")) {
			mCTSB.setVisibility(View.VISIBLE);
			mCRGBSB.setVisibility(View.GONE);
			mivColor.setBackground(getResources().getDrawable(R.drawable.colours));
			mllSaturability.setVisibility(View.GONE);
			// Read from data, which still matches oldMap here; the cast needs the stored value to
			// be an Integer.
			int color = (int) data.get("ColorTemperature");
			int progress = 0;
			if (color != 0) {
				isSelect = true;
				mCTSB.CALLED_FROM_ANGLE = false;
				// Finds the level whose cttLevelValue equals the stored value and sets progress to
				// size-1-i. With 5 levels and a match at i=1, progress is 3. With no match it
				// stays 0; with duplicate values the last match wins.
				List<Map<String, Object>> list = GosDeploy.appConfig_ColorTemprature();

				int size = list.size();
				int[] tems = new int[size];

				// the seek bar runs in reverse order of the configured levels
				for (int i = 0; i < size; i++) {
					Map<String, Object> map = list.get(i);
					if (map.containsKey("cttLevelValue") && map.get("cttLevelValue") != null) {
						int value = Integer.parseInt(map.get("cttLevelValue").toString());

						if (color == value) {
							progress = tems.length - 1 - i;
						}
					}
				}
				mCTSB.updateProgress(progress);
				// The switch tint is taken from the bar 200 ms after updateProgress, not right
				// away.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						myGrad.setColor(mCTSB.getCurrentColor());
					}
				}, 200);
			}
		}
		// device values 1..254 are shown as seek bar percentages
		if (oldMap.containsKey("Brightness")) {
			// Example: a stored 128 gives (127*100)/253+1 = 50+1 = 51. Stored values 0 and 1 both
			// show as 0.
			int lightness = Integer.parseInt(oldMap.get("Brightness").toString());
			if (lightness == 1 || lightness == 0) {
				mSeekBar.setProgress(0);
			} else {

				int value = ((lightness - 1) * 100) / 253 + 1;
				mSeekBar.setProgress(value);
			}
		}
		if (oldMap.containsKey("Saturation")) {
			// Same mapping as brightness: a stored 128 shows as 51.
			int saturation = Integer.parseInt(oldMap.get("Saturation").toString());
			if (saturation == 1 || saturation == 0) {
				mSeekBar2.setProgress(0);
			} else {
				int value2 = ((saturation - 1) * 100) / 253 + 1;
				mSeekBar2.setProgress(value2);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save, menu);
		// The save item's title is re-set as a white span.
		menuItem = menu.findItem(R.id.save);
		SpannableString ssTitle = new SpannableString(getString(R.string.save));
		ssTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ssTitle.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		menuItem.setTitle(ssTitle);
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.save:

			// Hue mode: any temperature is dropped. If a colour was chosen but Hue was never
			// written, it is derived from switchColor, or from the RGB bar when switchColor is 0.
			// A result of 0 is stored as 1, matching updateView, which reads 0 as no hue.
			if (mllSaturability.getVisibility() == View.VISIBLE) {
				if (data.get("ColorTemperature") != null) {
					data.remove("ColorTemperature");
				}

				if (isSelect && data.get("Hue") == null) {
					if (switchColor == 0)
						switchColor = mCRGBSB.getCurrentColor();
					int color = (int) ToolUtils.getHue(switchColor);
					if (color == 0)
						color++;
					data.put("Hue", color);
				}

			} else {

				// Temperature mode: if only a hue exists, the temperature comes from the bar's
				// current position in the reversed level table. For levels [L0,L1,L2] the table is
				// [L2,L1,L0], so progress 0 gives L2. A level without cttLevelValue adds 0.
				if (data.get("ColorTemperature") == null && data.get("Hue") != null) {
					int temProgress = mCTSB.getProgress();
					List<Map<String, Object>> list = GosDeploy.appConfig_ColorTemprature();
					int size = list.size();
					int[] tems = new int[size];
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							Map<String, Object> map = list.get(i);
							int cttLeve = 0;
							if (map.containsKey("cttLevelValue")) {
								cttLeve = Integer.parseInt(map.get("cttLevelValue").toString());
							}
							tems[tems.length - i - 1] = cttLeve;
						}
					}
					int color = tems[temProgress];
					data.put("ColorTemperature", color);
				}
				// Hue and Saturation are removed so that a temperature action never carries them.
				if (data.get("Hue") != null) {
					data.remove("Hue");
				}
				if (data.get("Saturation") != null)
					data.remove("Saturation");
			}
			// The overlay overrides everything: all other settings are cleared and only Power
			// false is saved.
			if (mllTranslucent.getVisibility() == View.VISIBLE) {
				data.clear();
				data.put("Power", false);
			}

			// Without the power-on click, an empty data is first given Power false. All three
			// branches then build the same scene item and start the same screen.
			if (!isClick) {
				if (data.size() > 0) {
					Intent intent = new Intent(this, DeviceSceneSettingActivty.class);
					Bundle bundle = new Bundle();
					GizDeviceSceneItem sceneItem = null;
					// A group takes precedence over a device; with neither, a null sceneItem is
					// put into the bundle.
					if (group != null) {
						sceneItem = new GizDeviceSceneItem(group, data);
						
					} else if (device != null) {
						sceneItem = new GizDeviceSceneItem(device, data);
					}
					bundle.putParcelable("sceneItem", sceneItem);
					intent.putExtras(bundle);
					if (oldMap.size() > 0) {
						intent.putExtra("isEdit", true);
					} else {
						intent.putExtra("isEdit", false);
					}
					startActivity(intent);
					// Leaves the switch, so save also reaches the super call below.
					break;
				} else {
					data.put("Power", false);
					Intent intent = new Intent(this, DeviceSceneSettingActivty.class);
					Bundle bundle = new Bundle();
					GizDeviceSceneItem sceneItem = null;
					if (group != null) {
						sceneItem = new GizDeviceSceneItem(group, data);
					} else if (device != null) {
						sceneItem = new GizDeviceSceneItem(device, data);
					}
					bundle.putParcelable("sceneItem", sceneItem);
					intent.putExtras(bundle);
					if (oldMap.size() > 0) {
						intent.putExtra("isEdit", true);
					} else {
						intent.putExtra("isEdit", false);
					}
					startActivity(intent);
					break;
				}
			} else {
				Intent intent = new Intent(this, DeviceSceneSettingActivty.class);
				Bundle bundle = new Bundle();
				GizDeviceSceneItem sceneItem = null;
				if (group != null) {
					sceneItem = new GizDeviceSceneItem(group, data);
				} else if (device != null) {
					sceneItem = new GizDeviceSceneItem(device, data);
				}
				bundle.putParcelable("sceneItem", sceneItem);
				intent.putExtras(bundle);
				if (oldMap.size() > 0) {
					intent.putExtra("isEdit", true);
				} else {
					intent.putExtra("isEdit", false);
				}
				startActivity(intent);
				break;
			}

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles between modes. The icon shows the other mode's image, and switchColor and the
		// tint follow the newly shown bar so that save's Hue derivation uses it.
		case R.id.ivcolor:
			if (mllSaturability.getVisibility() == View.VISIBLE) {
				mivColor.setBackground(getResources().getDrawable(R.drawable.colours));
				mllSaturability.setVisibility(View.GONE);
				mCRGBSB.setVisibility(View.GONE);
				mCTSB.setVisibility(View.VISIBLE);
				switchColor = mCTSB.getCurrentColor();
				myGrad.setColor(mCTSB.getCurrentColor());

			} else {
				mivColor.setBackground(getResources().getDrawable(R.drawable.warm));
				mllSaturability.setVisibility(View.VISIBLE);
				mCTSB.setVisibility(View.GONE);
				mCRGBSB.setVisibility(View.VISIBLE);
				myGrad.setColor(mCRGBSB.getCurrentColor());
				switchColor = mCRGBSB.getCurrentColor();

			}
			break;
		// Off: Power false is recorded and the overlay is shown; while it stays visible, save
		// discards the other values.
		case R.id.ivSwitch:
			data.put("Power", false);
			mllTranslucent.setVisibility(View.VISIBLE);
			break;
		case R.id.ivSwitch1:
			// On: marks the power-on click for save and hides the overlay; other values in data
			// are kept.
			isClick = true;
			data.put("Power", true);
			mllTranslucent.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		switch (seekBar.getId()) {
		case R.id.msb1:
			lighteness = seekBar.getProgress();
			// Maps percent 0..100 onto 1..254: 0 becomes 1, 50 becomes 12650/100+1 = 127, and 100
			// becomes 254. updateView turns 127 back into 50.
			int deviceBrightness = (lighteness * 253 / 100) + 1;
			data.put("Brightness", deviceBrightness);

			break;
		case R.id.msb2:
			saturation = seekBar.getProgress();
			// Same mapping as brightness: 50 percent is stored as 127.
			int deviceSaturation = (saturation * 253 / 100) + 1;
			data.put("Saturation", deviceSaturation);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back always finishes with a slide-out animation. Other keys return false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			consumed = true;
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		return consumed;
	}

	protected void quitAlert(String content, final Intent intent) {
		// The EditText passed to the builder is replaced when the window's content is set to the
		// custom layout after show().
		final Dialog dialog = new AlertDialog.Builder(this).setView(new EditText(this)).create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.alert_gos_quit);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog is widened to the full screen width.
		lp.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
		window.setAttributes(lp);

		final LinearLayout llNo = (LinearLayout) window.findViewById(R.id.llNo);
		final LinearLayout llSure = (LinearLayout) window.findViewById(R.id.llSure);
		TextView tvContent = (TextView) window.findViewById(R.id.tv_prompt);

		tvContent.setText(content);
		llNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		llSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	@Override
	public void onStopTrackingTouch(ColorRGBSeekBar view, int color) {
		// Runs only when appConfig_HueConvert is true. Only in hue mode does a colour tint the
		// switch and set Hue, with hue 0 stored as 1.
		if (GosDeploy.appConfig_HueConvert()) {
			switchColor = color;
			if (mllSaturability.getVisibility() == View.VISIBLE) {
				myGrad.setColor(color);
				int hue = (int) ToolUtils.getHue(color);
				if (hue == 0)
					hue++;
				data.put("Hue", hue);
				isSelect = true;
			}
		}
	}

	@Override
	public void onSeleteRGB(ColorRGBSeekBar view, int color) {
		// Tap counterpart of the drag-end handler above, with the same behaviour.
		if (GosDeploy.appConfig_HueConvert()) {
			switchColor = color;
			if (mllSaturability.getVisibility() == View.VISIBLE) {
				myGrad.setColor(color);
				int hue = (int) ToolUtils.getHue(color);
				if (hue == 0)
					hue++;
				data.put("Hue", hue);
				isSelect = true;
			}
		}
	}

	@Override
	public void onStopTrackingTouch(ColorTemperatureSeekBar view, int tem, int color) {

		// An empty level list ignores the event. Otherwise, in temperature mode, bar index tem
		// picks from the reversed table: for [L0,L1,L2], tem 0 gives L2. tem must be below the
		// number of levels.
		List<Map<String, Object>> list = GosDeploy.appConfig_ColorTemprature();
		if (list.size() > 0) {
			switchColor = color;
			if (mllSaturability.getVisibility() != View.VISIBLE) {
				myGrad.setColor(color);
				int size = list.size();
				int[] tems = new int[size];
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						Map<String, Object> map = list.get(i);
						int cttLeve = 0;
						if (map.containsKey("cttLevelValue")) {
							cttLeve = Integer.parseInt(map.get("cttLevelValue").toString());
						}
						tems[tems.length - 1 - i] = cttLeve;
					}
				}
				int colorTemperature = tems[tem];

				data.put("ColorTemperature", colorTemperature);
				isSelect = true;
			}
		}
	}

	@Override
	public void onSeleteTem(ColorTemperatureSeekBar view, int tem, int color) {
		// Tap counterpart of the temperature drag-end handler; it tints with switchColor, which
		// was just set to the reported colour.
		List<Map<String, Object>> list = GosDeploy.appConfig_ColorTemprature();

		if (list.size() > 0) {
			switchColor = color;
			if (mllSaturability.getVisibility() != View.VISIBLE) {
				int size = list.size();
				int[] tems = new int[size];

				for (int i = 0; i < size; i++) {
					Map<String, Object> map = list.get(i);
					int cttLeve = 0;
					if (map.containsKey("cttLevelValue")) {
						cttLeve = Integer.parseInt(map.get("cttLevelValue").toString());
					}
					tems[tems.length - i - 1] = cttLeve;
				}
				int colorTemperature = tems[tem];
				myGrad.setColor(switchColor);
				data.put("ColorTemperature", colorTemperature);
				isSelect = true;
			}
		}
	}
}
