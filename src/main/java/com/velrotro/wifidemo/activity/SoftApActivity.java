/*
 * Walks the user through putting a device into soft-AP mode and handing it the home Wi-Fi name and
 * password. showLayout switches screens and records the current one in layoutStatusNow, and
 * onClick and onBackPressed read that value to decide which buttons act. The normal path is TIPS1,
 * then TIPS2 (the phone must be joined to the device hotspot), then INPUT (the SSID comes from a
 * spinner or a text field), then LOADING. In LOADING, setDeviceWifi is called and COUNTING
 * messages count down. The SDK's didSetDeviceWifi, or the countdown running out, posts SUCCESS or
 * FAIL to the handler. While the activity is resumed, a broadcast receiver rejoins the chosen
 * network from the stored ssid, password and EncodeWay whenever Wi-Fi is not connected.
 */
package com.velrotro.wifidemo.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gizwits.log.GizLog;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.dialog.TipsDialog;
import com.velrotro.wifidemo.utils.NetUtils;
import com.velrotro.wifidemo.utils.StringUtils;
import com.velrotro.wifidemo.utils.WifiAdmin;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;
import com.xtremeprog.xpgconnect.XPGWifiSSID;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SoftApActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Screens the activity can show; for each value, showLayout hides all six root layouts and
	 * makes the matching one visible.
	 */
	private enum layoutStatus{
		TIPS1, TIPS2, INPUT, LOADING, FAILED, SUCCESS
	}

	private ProgressDialog mProgressDialog;//进度等待框

	private Button btnBack2Main;
	/** 显示状态标识 */
	private layoutStatus layoutStatusNow = layoutStatus.TIPS1;
	/** 提示界面Layout */
	private RelativeLayout rlTips1;
	/** 提示界面Layout */
	private RelativeLayout rlTips2;
	/** 输入界面Layout */
	private RelativeLayout rlInput;
	/** loading界面Layout */
	private RelativeLayout rlLoading;
	/** 失败界面Layout */
	private RelativeLayout rlFailed;
	/** 成功界面Layout */
	private RelativeLayout rlSuccess;
	/** Loading状态的提示信息Layout */
	private LinearLayout llLoadingTips;
	/** 输入界面的提示信息 */
	private TextView tvInputTips;
	/** Loading状态的倒计时信息 */
	private TextView tvCounting;
	/** wifi的输入框 */
	private EditText etWifi;
	/** 密码输入框 */
	private EditText edt_psw;
	/** SSID的Spinner */
	private Spinner spWifiList;
	/** 适配器 */
	private ArrayAdapter<String> adapter;

	/** List存储SSID */
	private List<XPGWifiSSID> mSsidInfoList;
	/** List存储配置SSID */
	private List<String> wifiSDKlist = new ArrayList<String>();
	/** 处于配置中标识 */
	private boolean isStartConfigure = false;
    /**
     * Read from the "isFromMain" intent extra. Together with isRetry it picks the input tip text
     * and decides whether back finishes or returns to TIPS2.
     */
    private boolean isFromMain = false;
    /**
     * Set when retry is tapped on the failed screen and not cleared in this activity, so later
     * INPUT screens act as if not entered from main.
     */
    private boolean isRetry = false;
	/**
	 * Millisecond timestamp taken after setDeviceWifi is called; used only to log elapsed time in
	 * didSetDeviceWifi.
	 */
	private long configStartTime;
	/**
	 * Values for Message.what, dispatched by the handler's switch.
	 */
	private static final int SUCCESS = 0;
	private static final int FAIL = 1;
	private static final int TIEMOUT = 2;
	private static final int COUNTING = 3;
	private static final int REFRESH_UI = 4;
	private static final int SHOW_INPUT = 5;

	/**
	 * Lets connectWifi add the network at most once per attempt; btn_set clears it when a new
	 * configuration starts.
	 */
	private boolean isConnectingWifi = false;
	private WifiAdmin wifiAdmin;
	/**
	 * Last scan results; btn_set searches them for the capabilities of the spinner's selected
	 * SSID.
	 */
	private List<ScanResult> wifiScanList;
	/**
	 * Saved networks, refreshed by initWifi on every onResume; doSSIDList keeps only SDK SSIDs
	 * that appear here.
	 */
	private List<WifiConfiguration> wifiAPPList;
	/**
	 * Seconds left in the countdown: set to CONNECT_TIMEOUT on submit and lowered by one per
	 * COUNTING message.
	 */
	private int count = 0;
	/**
	 * Seconds passed to setDeviceWifi and also the countdown start, so the SDK and the screen
	 * share the same budget.
	 */
	private int CONNECT_TIMEOUT = 60;
	private String password = "";
	private String ssid = "";
	/**
	 * Capabilities text of the selected scan entry; connectWifi derives the security type from it
	 * and treats null as an empty string.
	 */
	private String EncodeWay;

	private TipsDialog softApTipsDialog;

	/** Task_服务器获取SSID用时 **/
	private final int GET_SSID_TIME_OUT = 5000;

	//********** 判断是否进行了GET SSID **********//
	private boolean HasSSIDList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_ap);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.color.transparent);
		actionBar.setHomeButtonEnabled(true);
		// Views are bound before initData because initData calls showLayout. initWifi runs first
		// because getSSIDFromPhone needs wifiAdmin.
		initView();
		initWifi();
		initData();
	}

	/**
	 * initView
	 */
	private void initView() {
		btnBack2Main = (Button) findViewById(R.id.btnBack2Main);
		rlTips1 = (RelativeLayout) findViewById(R.id.rl_tips1);
		rlTips2 = (RelativeLayout) findViewById(R.id.rl_tips2);
		rlInput = (RelativeLayout) findViewById(R.id.rl_input);
		rlLoading = (RelativeLayout) findViewById(R.id.rl_loading);
		rlFailed = (RelativeLayout) findViewById(R.id.rl_falied);
		rlSuccess = (RelativeLayout) findViewById(R.id.rl_success);
		llLoadingTips = (LinearLayout) findViewById(R.id.ll_loading_tips);
		tvInputTips = (TextView) findViewById(R.id.tvInputTips);
		tvCounting = (TextView) findViewById(R.id.tv_loading_count);
		etWifi  = (EditText) findViewById(R.id.et_wifi);
		edt_psw = (EditText) findViewById(R.id.edt_psw);
		spWifiList = (Spinner) findViewById(R.id.sp_wifi);

		softApTipsDialog = new TipsDialog(this, R.string.set_softap_dialog);

		btnBack2Main.setOnClickListener(this);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.please_wait));
		mProgressDialog.setCancelable(false);
	}

	/**
	 * initData
	 */
    private void initData() {
        isFromMain = getIntent().getBooleanExtra("isFromMain", false);

        //判断是否从主页进入
        if (isFromMain) {
            /// 获取手机的SSID，让用户填手机端SSID到服务器
            getSSIDFromPhone();
            // getSSIDFromPhone sets HasSSIDList, so this INPUT screen shows the spinner rather
            // than the text field.
            showLayout(layoutStatus.INPUT);
        } else {
            showLayout(layoutStatus.TIPS1);
        }

        isStartConfigure = false;
    }
	
	/**
	 * initWifi
	 */
	private void initWifi(){
		wifiAdmin = new WifiAdmin(this);
		// Wi-Fi is switched on and a scan requested before the saved-network list is read.
		wifiAdmin.openWifi();
		wifiAdmin.startScan();
		wifiAPPList = wifiAdmin.getConfiguration();
	}
	
	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Re-run on each resume so wifiAPPList reflects networks saved while away, and the
		// listener is reattached so SDK callbacks reach this instance.
		initWifi();
		mCenter.getXPGWifiSDKInstance().setListener(gccDelegate);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered only between onResume and onPause, matching the unregister in onPause.
		registerReceiver(WifiStateReceiver, intentFilter);
	}
	
	/**
	 * onPause
	 */
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(WifiStateReceiver);
	}

	/**
	 * gccDelegate listen the data
	 */
	XPGWifiSDKListener gccDelegate = new XPGWifiSDKListener(){
		@Override
		public void didGetSSIDList(int error, List<XPGWifiSSID> ssidInfoList) {
			// A null list is ignored. Otherwise the list is stored and flagged, and REFRESH_UI
			// rebuilds the spinner on the handler's thread.
			if (ssidInfoList != null) {
				HasSSIDList = true;
				mSsidInfoList = ssidInfoList;
				handler.sendEmptyMessage(REFRESH_UI);
				handler.removeMessages(GET_SSID_TIME_OUT);
				handler.sendEmptyMessage(GET_SSID_TIME_OUT);
			}
		};
		
		@Override
		public void didSetDeviceWifi(int error, XPGWifiDevice device) {
			// Callbacks that arrive while no configuration is running are dropped. The flag is
			// cleared first, so a repeated callback for the same attempt is dropped too.
			if(isStartConfigure){
				GizLog.b("softap_config_end", error + "", "end softap config elapsed = " + (System.currentTimeMillis() - configStartTime));
				isStartConfigure = false;
				// Error 0 counts as success; the configured device rides along in msg.obj.
				if(error == 0){
					Message msg = new Message();
					msg.what = SUCCESS;
					msg.obj = device;
					handler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(FAIL);
				}
			}
		}
	};
	
	/**
	 * Created as a field of the activity, so it runs on the main thread and its messages may touch
	 * views.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Stops the countdown so a later COUNTING tick cannot post FAIL over the success
				// screen.
				handler.removeMessages(COUNTING);
				showLayout(layoutStatus.SUCCESS);
				// 成功后1秒关闭页面
				Timer timer = new Timer();  
                TimerTask task=new TimerTask() {  
                    public void run() {  
                    	finish();
                    	timer.cancel();
                    }  
                };  
                // finish runs 1000 ms later on the timer's thread, and the task cancels its own
                // timer once it has run.
                timer.schedule(task, 1000); 
				break;
			case FAIL:
				handler.removeMessages(COUNTING);
				showLayout(layoutStatus.FAILED);
				break;
			case TIEMOUT:
				break;
			case COUNTING:
				// With count 60 the screen shows "60s" and count drops to 59. After "0s" is shown,
				// count becomes -1 and FAIL is posted, so there are 61 ticks one second apart.
				tvCounting.setText(count+"s");
				count--;
				if(count < 0){
					handler.sendEmptyMessage(FAIL);
				}else{
					handler.sendEmptyMessageDelayed(COUNTING, 1000);
				}
				break;
			case REFRESH_UI:
				doSSIDList();
				break;
			case SHOW_INPUT:
				// Hides the wait dialog before showing the input screen.
				mProgressDialog.dismiss();
				showLayout(layoutStatus.INPUT);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * showLayout
	 */
	private void showLayout(layoutStatus modeType) {
		// Every root layout is hidden first, so exactly one stays visible. The password and
		// spinner views are set per state because they sit outside that choice.
		this.layoutStatusNow = modeType;
		rlTips1.setVisibility(View.GONE);
		rlTips2.setVisibility(View.GONE);
		rlInput.setVisibility(View.GONE);
		rlLoading.setVisibility(View.GONE);
		rlFailed.setVisibility(View.GONE);
		rlSuccess.setVisibility(View.GONE);
		switch (modeType) {
		case TIPS1:
			edt_psw.setVisibility(View.GONE);
			spWifiList.setVisibility(View.GONE);
			actionBar.show();
			rlTips1.setVisibility(View.VISIBLE);
			break;
		case TIPS2:
			edt_psw.setVisibility(View.GONE);
			spWifiList.setVisibility(View.GONE);
			actionBar.show();
			rlTips2.setVisibility(View.VISIBLE);
			break;
		case INPUT:
			edt_psw.setVisibility(View.VISIBLE);
			spWifiList.setVisibility(View.VISIBLE);
			// Only a first visit from the main screen gets the alternate tip text; after a retry
			// the standard text is used.
			if (isFromMain && !isRetry) {
			    tvInputTips.setText(R.string.set_softap_tips3_2);
			} else {
			    tvInputTips.setText(R.string.set_softap_tips3);
			}
			
			// With a list the SSID comes from the spinner; without one the user types it into
			// etWifi.
			if (HasSSIDList) {
				spWifiList.setVisibility(View.VISIBLE);
				etWifi.setVisibility(View.GONE);
			} else {
				spWifiList.setVisibility(View.GONE);
				etWifi.setVisibility(View.VISIBLE);
			}
			actionBar.show();
			rlInput.setVisibility(View.VISIBLE);
			break;
		case LOADING:
			edt_psw.setVisibility(View.GONE);
			spWifiList.setVisibility(View.GONE);
			// Loading also hides the action bar, so the home button cannot be used during
			// configuration.
			llLoadingTips.setVisibility(View.VISIBLE);
			actionBar.hide();
			rlLoading.setVisibility(View.VISIBLE);
			break;
		case FAILED:
			edt_psw.setVisibility(View.GONE);
			spWifiList.setVisibility(View.GONE);
			actionBar.hide();
			rlFailed.setVisibility(View.VISIBLE);
			break;
		case SUCCESS:
			edt_psw.setVisibility(View.GONE);
			spWifiList.setVisibility(View.GONE);
			actionBar.hide();
			rlSuccess.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * doSSIDList
	 */
    private void doSSIDList() {
        // Keeps an SDK SSID only if a saved network has the same name, preserving the SDK's order.
        wifiSDKlist.clear();
        // 获取当前列表中存在于APP wifi列表的SSID
        for (XPGWifiSSID sdk : mSsidInfoList) {
            boolean findTarget = false;

            for (int i = 0; i < wifiAPPList.size(); i ++) {
                String wifiApp = wifiAPPList.get(i).SSID;
                // WifiConfiguration.SSID normally carries surrounding double quotes; dropping the
                // first and last characters turns "\"Home\"" into "Home" for comparison.
                wifiApp = wifiApp.substring(1, wifiApp.length() - 1);
                if (sdk.getSsid().equals(wifiApp)) {
                    findTarget = true;
                    break;
                }
            }

            if (findTarget) {
                wifiSDKlist.add(sdk.getSsid());
            }
        }

        for (String s : wifiSDKlist) {
        }

        // A new adapter is built from the filtered list, and the first entry is preselected.
        adapter = new ArrayAdapter<String>(this,R.layout.item_spinner,wifiSDKlist);
        spWifiList.setAdapter(adapter);
        spWifiList.setSelection(0);
    }

	/**
	 * 获取手机的SSID，让用户填手机端SSID到服务器
	 */
    private void getSSIDFromPhone() {
        // Marked as having a list even if the scan is empty; btn_set then shows the toast instead
        // of reading the spinner.
        HasSSIDList = true;

        wifiScanList = wifiAdmin.getWifiList();

        wifiSDKlist.clear();

        // Builds a list of names that skips hidden SSIDs and duplicates while keeping first-seen
        // order: a scan of A, "", A, B yields A, B.
        for (int i = 0; i < wifiScanList.size(); i ++) {
            String wifiApp = wifiScanList.get(i).SSID;
            if (StringUtils.isEmpty(wifiApp)) {
                //隐藏SSID
                continue;
            }

            boolean isHas = false;
            for (int j = 0; j < wifiSDKlist.size(); j ++) {
                if (wifiSDKlist.get(j).equals(wifiApp)) {
                    isHas = true;
                }
            }

            if (!isHas) {
                wifiSDKlist.add(wifiApp);
            }
        }

        adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, wifiSDKlist);
        spWifiList.setAdapter(adapter);
        spWifiList.setSelection(0);
    }

	/**
	 * onClick
	 */
	@Override
	public void onClick(View v) {
		// Every click is ignored while configuration is running.
		if(layoutStatusNow == layoutStatus.LOADING){
			return;
		}
		switch (v.getId()) {
		case R.id.btn_set:
			if(layoutStatusNow == layoutStatus.INPUT){
				// An empty spinner list, or an empty text field when there is no list, only shows
				// the toast and stays on INPUT.
				if (wifiSDKlist.size() == 0 && HasSSIDList) {
					Toast.makeText(this, R.string.set_softap_ssid_toast, Toast.LENGTH_SHORT).show();
				} else {
					if (StringUtils.isEmpty(etWifi.getText().toString()) && !HasSSIDList) {
						Toast.makeText(this, R.string.set_softap_ssid_toast, Toast.LENGTH_SHORT).show();
					} else {
					    if (HasSSIDList) {
					    	// The untrimmed name is matched against scan SSIDs, because spinner
					    	// entries are raw scan names; only the value sent to the SDK is
					    	// trimmed.
					    	String selectedSsid = spWifiList.getSelectedItem().toString();
					    	ssid = selectedSsid.trim();
					    	// 列表已去重并去掉隐藏SSID，按名称查找对应的扫描结果
					    	for (ScanResult scanResult : wifiScanList) {
					    		if (selectedSsid.equals(scanResult.SSID)) {
					    			EncodeWay = scanResult.capabilities;
					    			break;
					    		}
					    	}
                        } else {
                            ssid =  etWifi.getText().toString();
                        }
                        password = edt_psw.getText().toString().trim();
						// The flag is raised before the SDK call so didSetDeviceWifi accepts the
						// result; isConnectingWifi is reset so connectWifi may act once for this
						// attempt.
						isStartConfigure = true;
						isConnectingWifi = false;
						// Requests soft-AP configuration with the chosen credentials, the fixed
						// hotspot prefix and a CONNECT_TIMEOUT-second limit.
						mCenter.getXPGWifiSDKInstance().setDeviceWifi(
								ssid,
								password,
								XPGWifiSDK.XPGWifiConfigureMode.XPGWifiConfigureModeSoftAP, "XPG-GAgent-",
								CONNECT_TIMEOUT,
								null);
						configStartTime = System.currentTimeMillis();
						GizLog.b("softap_config_start", "", "start softap config: ssid = " + ssid);
						// The countdown starts from the same timeout, and the first COUNTING tick
						// runs immediately.
						count = CONNECT_TIMEOUT;
						showLayout(layoutStatus.LOADING);
						handler.sendEmptyMessage(COUNTING);
					}
				}
			}
			break;
		case R.id.btn_retry:
			// Retry goes back to the first tips screen.
			if(layoutStatusNow == layoutStatus.FAILED){
			    isRetry = true;
				showLayout(layoutStatus.TIPS1);
			}
			break;
		case R.id.btnBack2Main:
			if(layoutStatusNow == layoutStatus.FAILED){
				startActivity(new Intent(this, DeviceListActivity.class));
				finish();
			}
			break;
		case R.id.btn_next1:
			if(layoutStatusNow == layoutStatus.TIPS1){
				showLayout(layoutStatus.TIPS2);
			}
			break;
		case R.id.btn_next2:
			if(layoutStatusNow == layoutStatus.TIPS2){
				// Moving on needs the phone's current SSID to contain "XPG-GAgent". A null or
				// different SSID shows the tips dialog and stays on TIPS2.
				String ssidCurrent = NetUtils.getCurentWifiSSID(this);
				if(ssidCurrent == null){
					softApTipsDialog.show();
				}else{
					if (!ssidCurrent.contains("XPG-GAgent")) {
						softApTipsDialog.show();
						return;
					}
					
					// The scan list is rebuilt so the spinner and wifiScanList match before input.
					getSSIDFromPhone();
					showLayout(layoutStatus.INPUT);
				}
			}
			break;
		case R.id.btn_feedback:
			if(layoutStatusNow == layoutStatus.FAILED){
				startActivity(new Intent(this, FeedbackActivity.class));
				finish();
			}
			break;
		default:break;
		}
	}
	
	/**
	 * WifiStateReceiver
	 */
	private BroadcastReceiver WifiStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// On any of the three registered broadcasts, a Wi-Fi network that is not connected
			// triggers a rejoin attempt.
			if (!networkInfo.isConnected()) {
				// 连接wifi
				connectWifi();
			}
		}
	};
	
	/**
	 * 连接wifi
	 */
	private void connectWifi(){
		// Acts only once per attempt, and only when ssid, password or EncodeWay is non-empty.
		// Before the first submit all three are empty, so nothing is added.
		if(!isConnectingWifi && (!StringUtils.isEmpty(ssid) || !StringUtils.isEmpty(password) || !StringUtils.isEmpty(EncodeWay))){
			isConnectingWifi = true;
			int type = 1;//1:无密码，2:wep密码，3：wpa密码
			//判断加密方式
			String capabilities = EncodeWay == null ? "" : EncodeWay;
			// WPA is checked before WEP, so "[WPA2-PSK-CCMP][ESS]" gives type 3, and a string
			// naming neither (or a typed SSID with no scan entry) keeps type 1 (open).
			if(capabilities.contains("WPA") || capabilities.contains("wpa")){
				type = 3;
			}else if(capabilities.contains("WEP") || capabilities.contains("wep")){
				type = 2;
			}
			// Passes the stored credentials and the derived type to WifiAdmin to build and add the
			// network.
			if(type != 0){
				wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssid, password, type));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back mirrors the forward flow; in LOADING, FAILED and SUCCESS it does nothing.
		switch(this.layoutStatusNow){
		case TIPS1:
		    if (isFromMain) {
		        finish();
		    } else {
		        // When not entered from main, backing out of TIPS1 hands over to the AirLink flow.
		        go2AirLink();
            }
			break;
		case TIPS2:
			showLayout(layoutStatus.TIPS1);
			break;
		case INPUT:
		    if (isFromMain && !isRetry) {
		        finish();
            } else {
                showLayout(layoutStatus.TIPS2);
            }
			break;
		default:break;
		}
	}
	
	/**
	 * Starts AirLinkActivity with the isFromSoftAp extra and closes this activity.
	 */
	private void go2AirLink(){
		Intent intent = new Intent();
		intent.setClass(this, AirLinkActivity.class);
		intent.putExtra("isFromSoftAp", true);
		startActivity(intent);
		finish();
	}

	/**
	 * onCreateOptionsMenu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.air_link, menu);
		return true;
	}
	
	/**
	 * onOptionsItemSelected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow goes through onBackPressed, so it follows the same per-screen rules.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:break;
		}
		return true;
	}
}
