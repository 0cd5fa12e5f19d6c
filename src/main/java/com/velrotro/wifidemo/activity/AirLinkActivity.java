/*
 * Screen that sends the current Wi-Fi SSID and a typed password to a device module through
 * XPGWifiSDK in AirLink mode, then shows the result. showLayout swaps the views across five states
 * held in layoutStatusNow, and onClick, onBackPressed and the handler act only in the states they
 * expect. Starting a setup sets isStartAirLink, calls setDeviceWifi and starts a one-second
 * countdown on the handler. The SDK listener posts SUCCESS on a zero error, and an expired
 * countdown posts FAIL. A broadcast receiver registered from onResume to onPause keeps the shown
 * SSID current.
 */
package com.velrotro.wifidemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gizwits.log.GizLog;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.dialog.TipsDialog;
import com.velrotro.wifidemo.utils.NetUtils;
import com.velrotro.wifidemo.utils.StringUtils;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 配置设备的ACTIVITY
 */
public class AirLinkActivity extends BaseActivity implements View.OnClickListener {

	/** 配置是否启动 */
	private boolean isStartAirLink = false;

	/** 配置成功的处理 */
	private static final int SUCCESS = 0;
	/** 配置失败的处理 */
	private static final int FAIL = 1;
	/** 配置超时的处理 */
	private static final int TIEMOUT = 2;
	/** 正在进行 */
	private static final int COUNTING = 3;
	/**
	 * Shown when no usable SSID is known at the moment setup is requested.
	 */
	private TipsDialog connectWifiDialog;
	/**
	 * Shown when the spinner selection still equals the chose entry.
	 */
	private TipsDialog device_select;
	/** 当前的页面布局状态 */
	private layoutStatus layoutStatusNow = layoutStatus.INPUT;

	private TextView tvCounting;
	private TextView tvFailedTips,tvFailedDetails;
	private RelativeLayout rlTips;
	private RelativeLayout rlLoading;
	private RelativeLayout rlFailed;
	private RelativeLayout rlSuccess;
	private LinearLayout llLoadingTips;
	private EditText edt_psw;
	private ImageView image;
	private Spinner spi;
	private Button btn_back, btn_set, btnBack2Main;
	private TextView tv_wifi, tvSetGokit, tvInputTips;
	private String wifi;
	/**
	 * Replaced by the spinner text on each selection; onClick compares it with the vendor strings
	 * loaded in initDeviceData.
	 */
	private String devicename = "请选择";
	/**
	 * Read from the launch intent; true opens the screen on the failed layout instead of the tips
	 * layout.
	 */
	private boolean isFromSoftAp = false;

	/**
	 * Seconds left in the countdown; reset to CONNECT_TIMEOUT on each start and decremented by
	 * each COUNTING message.
	 */
	private int count = 0;
	/**
	 * Passed to setDeviceWifi and also used as the countdown start, so both use the same value,
	 * 60.
	 */
	private int CONNECT_TIMEOUT = 60;

	/**
	 * 设备厂商
	 */
	private String chose, mxchip, hf, qca, ti, rtk, wm, esp;
	/**
	 * Spinner entries in display order; index 0 is the chose entry, which is selected by default.
	 */
	private String[] devices;
	/**
	 * 页面布局状态
	 */
	private enum layoutStatus {
		/**
		 * INPUT is the field's initial value, but initData replaces it with TIPS or FAILED before
		 * the screen is used.
		 */
		INPUT, TIPS, LOADING, FAILED, SUCCESS
	}

	/**
	 * 监听配置结果。回调此方法
	 */
	private XPGWifiSDKListener mListener = new XPGWifiSDKListener() {
		// Results that arrive when no setup was started here are ignored, and so is a second
		// result for the same run, because the flag is cleared on the first one. A nonzero error
		// posts nothing, so the failure layout then appears only when the countdown expires.
		@Override
		public void didSetDeviceWifi(int error, XPGWifiDevice device) {
			Log.i("XPG", "Config wifi result:" + error);
			if (isStartAirLink) {
				GizLog.b("airlink_config_end", error + "",
						"end airlink config ,elapsed = "
								+ (System.currentTimeMillis() - startTime));
				isStartAirLink = false;
				if (error == 0) {
					Message msg = new Message();
					msg.what = SUCCESS;
					msg.obj = device;
					handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * 设置布局显示
	 * 
	 * @param status
	 */
	private void showLayout(layoutStatus status) {

		// Each state sets the visibility of the four panels and the input views, so the result
		// does not depend on the previous state; LOADING, FAILED and SUCCESS also hide the action
		// bar.
		layoutStatusNow = status;
		switch (status) {
		case INPUT:
			edt_psw.setVisibility(View.VISIBLE);
			spi.setVisibility(View.VISIBLE);
			image.setVisibility(View.VISIBLE);
			tvInputTips.setTextColor(Color.BLACK);
			tvSetGokit.setVisibility(View.GONE);
			actionBar.show();
			rlTips.setVisibility(View.GONE);
			rlLoading.setVisibility(View.GONE);
			rlFailed.setVisibility(View.GONE);
			rlSuccess.setVisibility(View.GONE);

			break;

		case TIPS:
			edt_psw.setVisibility(View.GONE);
			spi.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			actionBar.show();
			rlTips.setVisibility(View.VISIBLE);
			rlLoading.setVisibility(View.GONE);
			rlFailed.setVisibility(View.GONE);
			rlSuccess.setVisibility(View.GONE);
			break;

		case LOADING:
			edt_psw.setVisibility(View.GONE);
			spi.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			llLoadingTips.setVisibility(View.VISIBLE);
			actionBar.hide();
			rlTips.setVisibility(View.GONE);
			rlLoading.setVisibility(View.VISIBLE);
			rlFailed.setVisibility(View.GONE);
			rlSuccess.setVisibility(View.GONE);
			break;

		case FAILED:
			edt_psw.setVisibility(View.GONE);
			spi.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			actionBar.hide();
			rlTips.setVisibility(View.GONE);
			rlLoading.setVisibility(View.GONE);
			rlFailed.setVisibility(View.VISIBLE);
			rlSuccess.setVisibility(View.GONE);
			break;

		case SUCCESS:
			edt_psw.setVisibility(View.GONE);
			spi.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			actionBar.hide();
			rlTips.setVisibility(View.GONE);
			rlLoading.setVisibility(View.GONE);
			rlFailed.setVisibility(View.GONE);
			rlSuccess.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Bound to the looper of the thread that creates the activity, so countdown ticks and result
	 * handling update the views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				isStartAirLink = false;
				// Removing the pending tick stops the countdown from posting FAIL later over the
				// success layout.
				handler.removeMessages(COUNTING);
				showLayout(layoutStatus.SUCCESS);

				/**
				 * 等待1s后关闭页面
				 */
				Timer mTimer = new Timer();
				// The activity closes 1000 ms after the success layout appears; the close runs
				// from the Timer's own thread.
				mTimer.schedule(new TimerTask() {
										@Override
										public void run() {
											// 关闭页面
											finish();
										}
									},
						1000);

				break;
			case FAIL:
				isStartAirLink = false;
				handler.removeMessages(COUNTING);
				showLayout(layoutStatus.FAILED);
				break;

			// Shows the current value, then counts down. With count at 60 the label runs from 60s
			// to 0s over 60 seconds, and the tick that shows 0s drops count to -1 and posts FAIL.
			case COUNTING:
				tvCounting.setText(count + "s");
				count--;
				if (count < 0) {
					handler.sendEmptyMessage(FAIL);
				} else {
					handler.sendEmptyMessageDelayed(COUNTING, 1000);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Set right after setDeviceWifi so the end log can report the elapsed milliseconds.
	 */
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_link);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.color.transparent);
		actionBar.setHomeButtonEnabled(true);

		// Registered before any setup can start, so results from setDeviceWifi reach mListener.
		mCenter.getXPGWifiSDKInstance().setListener(mListener);

		// Must run before initView, whose spinner adapter is built from the devices array.
		initDeviceData();
		initView();

		// Must follow initView, because showLayout uses the views found there.
		initData();

		initListener();

	}

	private void initDeviceData() {
		chose = getString(R.string.chose);
		mxchip = getString(R.string.mxchip);
		hf = getString(R.string.hf);
		rtk = getString(R.string.rtk);
		wm = getString(R.string.wm);
		esp = getString(R.string.esp);
		qca = getString(R.string.qca);
		ti = getString(R.string.ti);

		// This order is the spinner order; onClick maps each entry except chose to one agent type.
		devices = new String[]{chose, mxchip, hf, rtk, wm, esp,qca, ti};
	}

	/**
	 * The SSID is read again on every resume, and the receiver registered here is unregistered in
	 * onPause, so the two calls stay paired across pause and resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 初始化wifi的状态
		initWifi();
		// 初始化系统广播接受者，接收wifi变化的状态
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(WifiStateReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(WifiStateReceiver);
	}


	/**
	 * 初始化用到的资源
	 */
	private void initView() {
		btnBack2Main = (Button) findViewById(R.id.btnBack2Main);
		rlTips = (RelativeLayout) findViewById(R.id.rl_tips);
		rlLoading = (RelativeLayout) findViewById(R.id.rl_loading);
		rlFailed = (RelativeLayout) findViewById(R.id.rl_falied);
		rlSuccess = (RelativeLayout) findViewById(R.id.rl_success);
		llLoadingTips = (LinearLayout) findViewById(R.id.ll_loading_tips);
		spi = (Spinner) findViewById(R.id.tv_wifi1);
        final ArrayAdapter<String> adapter=new ArrayAdapter<String>(AirLinkActivity.this,R.layout.spinner_item,devices);
        spi.setAdapter(adapter);
		spi.setSelection(0);
		image = (ImageView) findViewById(R.id.imginfor);
		spi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Stores the selected text, which onClick later matches case-insensitively.
				devicename = adapter.getItem(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		tvFailedDetails = (TextView) findViewById(R.id.tvFailedDetails);
		tvInputTips = (TextView) findViewById(R.id.textView2);
		tvSetGokit = (TextView) findViewById(R.id.tv_set_gokit);

		tvCounting = (TextView) findViewById(R.id.tv_loading_count);
		tvFailedTips = (TextView) findViewById(R.id.tv_failed_tips);
		tv_wifi = (TextView) findViewById(R.id.tv_wifi);
		edt_psw = (EditText) findViewById(R.id.edt_psw);
		btn_set = (Button) findViewById(R.id.btn_set);
		btn_back = (Button) findViewById(R.id.btn_back);

	}

	/**
	 * 初始化需要的数据
	 */
	private void initData() {
		isFromSoftAp = getIntent().getBooleanExtra("isFromSoftAp", false);
		connectWifiDialog = new TipsDialog(this, R.string.connect_wifi_tips);
		device_select = new TipsDialog(this, R.string.device_select);
		if (isFromSoftAp) {
			showLayout(layoutStatus.FAILED);
		} else {
			showLayout(layoutStatus.TIPS);
		}
		
		
		// 屏幕宽度不超过540像素时缩小失败详情的字号
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// On screens 540 pixels wide or narrower, the failure details text is set to 12 sp; wider
		// screens keep the size from the layout.
		if(width <= 540){
			tvFailedDetails.setTextSize(12);
		}
		

	}

	/**
	 * 获得连接wifi的SSID
	 */
	private void initWifi() {
		// A null SSID, or one containing <unknown ssid>, leaves the label empty, and btn_set then
		// shows the connect dialog.
		wifi = NetUtils.getCurentWifiSSID(this);
		if (wifi == null) {
			tv_wifi.setText("");
		} else {
			if (wifi.contains("<unknown ssid>")) {
				tv_wifi.setText("");
			} else {
				// Strips one pair of surrounding double quotes, so the six characters "Home"
				// become Home, both on screen and in the SSID that is sent.
				if (wifi.substring(0, 1).equals("\"")
						&& wifi.substring(wifi.length() - 1).equals("\"")) {
					wifi = wifi.substring(1, wifi.length() - 1);
				}
				tv_wifi.setText(wifi);
			}
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		btn_back.setOnClickListener(this);
		btn_set.setOnClickListener(this);
		tvSetGokit.setOnClickListener(this);

		btnBack2Main.setOnClickListener(this);
	}

	/**
	 * 监听wifi状态的改变
	 */
	private BroadcastReceiver WifiStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())// wifi开关
					|| ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
							.getAction())// wifi开关、AP连接
					|| WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
							.getAction()))
			// AP状态信息

			{
				// Each of the three actions reads the SSID again, so the label follows Wi-Fi being
				// switched or reconnected while the screen is resumed.
				initWifi();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Every click is dropped while the countdown layout is shown, so a running setup cannot be
		// restarted or left.
		if (layoutStatusNow == layoutStatus.LOADING) {
			// 配置时不能进行其他操作
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		case R.id.btn_set:
			// Setup starts only from INPUT with no run active, a non-empty SSID and label, and a
			// vendor other than chose.
			if (layoutStatusNow == layoutStatus.INPUT) {
				if (!isStartAirLink) {
					if (StringUtils.isEmpty(wifi)) {
						connectWifiDialog.show();
					} else if (StringUtils.isEmpty(tv_wifi.getText().toString()
							.trim())) {
						connectWifiDialog.show();
					} else {
						if (devicename.equalsIgnoreCase(chose)) {
							device_select.show();
						} else {

							// Holds at most one agent type; a name that matches none of the vendor
							// strings leaves it empty.
							List<XPGWifiSDK.XPGWifiGAgentType> types = new ArrayList<XPGWifiSDK.XPGWifiGAgentType>();
							types.clear();

							String password = edt_psw.getText().toString()
									.trim();

							if (devicename.equalsIgnoreCase(mxchip)) {
								types.add(XPGWifiSDK.XPGWifiGAgentType.XPGWifiGAgentTypeMXCHIP);
							} else if (devicename.equalsIgnoreCase(hf)) {
								types.add(XPGWifiSDK.XPGWifiGAgentType.XPGWifiGAgentTypeHF);
							} else if (devicename.equalsIgnoreCase(esp)) {
								types.add(XPGWifiSDK.XPGWifiGAgentType.XPGWifiGAgentTypeESP);
							} else if (devicename.equalsIgnoreCase(rtk)) {
								types.add(XPGWifiSDK.XPGWifiGAgentType.XPGWifiGAgentTypeRTK);
							} else if (devicename.equalsIgnoreCase(wm)) {
								types.add(XPGWifiSDK.XPGWifiGAgentType.XPGWifiGAgentTypeWM);
							} else if (devicename.equalsIgnoreCase(ti)) {
								types.add(XPGWifiSDK.XPGWifiGAgentType.XPGWifiGAgentTypeTI);
							} else if (devicename.equalsIgnoreCase(qca)) {
								types.add(XPGWifiSDK.XPGWifiGAgentType.XPGWifiGAgentTypeQCA);
							}
							// Set before setDeviceWifi is called, so a result delivered to
							// mListener is not discarded.
							isStartAirLink = true;
							mCenter.getXPGWifiSDKInstance().setDeviceWifi(wifi,
									password, XPGWifiSDK.XPGWifiConfigureMode.XPGWifiConfigureModeAirLink, "",
									CONNECT_TIMEOUT, types);
							startTime = System.currentTimeMillis();
							GizLog.b("airlink_config_start", "", "start airlink config: type= "+types+"  ssid = "+wifi);
							// The countdown begins with an immediate tick, so the label shows the
							// full timeout at once.
							count = CONNECT_TIMEOUT;
							showLayout(layoutStatus.LOADING);
							handler.sendEmptyMessage(COUNTING);
						}
					}
				}
			}

			break;

		case R.id.tv_set_gokit:
			if (layoutStatusNow == layoutStatus.INPUT) {
				showLayout(layoutStatus.TIPS);
			}
			break;

		// btn_next, btn_retry and btn_softap act only from the state each expects: TIPS to INPUT,
		// FAILED to TIPS, and FAILED to SoftApActivity.
		case R.id.btn_next:
			if (layoutStatusNow == layoutStatus.TIPS) {
				showLayout(layoutStatus.INPUT);
			}
			break;

		case R.id.btn_retry:
			if (layoutStatusNow == layoutStatus.FAILED) {
				showLayout(layoutStatus.TIPS);
			}
			break;

		case R.id.btn_softap:
			if (layoutStatusNow == layoutStatus.FAILED) {
				go2SoftAp();
			}
			break;

		// Acts only from FAILED; it opens the device list and closes this screen.
		case R.id.btnBack2Main:
			if (layoutStatusNow == layoutStatus.FAILED) {
				startActivity(new Intent(this, DeviceListActivity.class));
				finish();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 进入softap activity
	 */
	private void go2SoftAp() {
		// This screen finishes after the launch, so going back does not return to it.
		Intent intent = new Intent();
		intent.setClass(this, SoftApActivity.class);
		startActivity(intent);
		finish();

	}

	/**
	 * Back moves from INPUT to TIPS and closes the screen from TIPS; in LOADING, FAILED and
	 * SUCCESS it does nothing, because super is never called.
	 */
	@Override
	public void onBackPressed() {

		switch (layoutStatusNow) {
		case INPUT:
			showLayout(layoutStatus.TIPS);
			break;

		case TIPS:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.air_link, menu);
		return true;
	}

	/**
	 * The home button follows the same back rules; true is returned for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Opens WifiModuleActivity on top of this screen without finishing it, so back returns here.
	 */
	public void showimage(View v) {
		// 显示图片
		Intent wifimoudle = new Intent(this, WifiModuleActivity.class);
		startActivity(wifimoudle);
	}

}
