/*
 * Lists the devices the Wi-Fi SDK reports for the current user in three sections (bound, newly
 * found on the LAN, offline) and lets the user bind a new device or log in to a bound one. On
 * create it logs the user in, anonymously when no user name is stored. The login callback stores
 * the returned uid and token and posts REFLASH, which asks the SDK for bound devices. The
 * discovery callback stores the list in BaseActivity.deviceslist and posts NEW_DEVICE, which
 * rebuilds the rows. SDK callbacks reach the UI only through messages to the one Handler, and a
 * delayed GET_DEVICE_TIMEOUT shows the empty layout when no list arrives within 60 seconds.
 */
package com.velrotro.wifidemo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gizwits.log.GizLog;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.adapter.DeviceListAdapter;
import com.velrotro.wifidemo.bean.ControlDevice;
import com.velrotro.wifidemo.setting.SettingManager;
import com.velrotro.wifidemo.utils.CRCUtils;
import com.velrotro.wifidemo.utils.NetUtils;
import com.velrotro.wifidemo.utils.StringUtils;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiDeviceListener;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zxing.CaptureActivity;

public class DeviceListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static String TAG = DeviceListActivity.class.getSimpleName();
	/**
	 * Message codes for the handler; they are compared only against msg.what, so they just need to
	 * be distinct.
	 */
	private static final int NEW_DEVICE = 0;
	private static final int LOGINSUCCESS = 1;
	private static final int LOGINFAIL = 2;
	private static final int BINDSUCCESS = 3;
	private static final int BINDFAIL = 4;
	private static final int LOG = 5;
	private static final int REFLASH = 6;
	private static final int UPDATEUI = 7;
	private static final int GET_DEVICE_TIMEOUT = 8;
	private static final int USER_ERROR = 9;
	
	private SettingManager setmanager;
	/**
	 * Delay in milliseconds (60 s) before a pending GET_DEVICE_TIMEOUT fires.
	 */
	private final int GET_DEVICE_TIME = 60 * 1000;
	/**
	 * Stays true until the first didUserLogin callback, so onResume does not fetch the list before
	 * a login result has set the uid and token.
	 */
	private boolean isFistOpen = true;

	// //////////////////////////////////////////////////////////////////////////////////
	private ListView lv_device_list;
	private DeviceListAdapter adapter;
	private Button btnNoDevice;
	/**
	 * Rows behind the adapter, title rows included; onItemClick indexes it by click position, so
	 * it must stay in the order the adapter shows.
	 */
	private List<ControlDevice> devicelist;
	/**
	 * Row last clicked; deviceDelegate.didLogin later passes it to the control screen and reads
	 * its IP.
	 */
	private ControlDevice device;
	/**
	 * SDK device matching the clicked row; didCalculateCRC and didLogin read it.
	 */
	private XPGWifiDevice xpgWifiDevice;
	private ProgressDialog dialog;
	private ProgressDialog dialogGetDevices;
	private RelativeLayout rlNodevice;
			
	/**
	 * Set just before a bind request and cleared by the next didBindDevice, so bind callbacks
	 * arriving while it is false are ignored.
	 */
	private boolean isBindDevice = false;
	/**
	 * Static, so it outlives this activity; keys are product keys already sent for download, and
	 * only key presence matters because every value is null.
	 */
	private static final Map<String, Object> productMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.reflash_bt);
		// The listener is set before LoginUser runs, so the login and discovery callbacks come
		// back here.
		mCenter.getXPGWifiSDKInstance().setListener(gccDelegate);
		setmanager=new SettingManager(getApplicationContext());
		Log.i(TAG, "androidid" + setmanager.getPhoneId());
		initView();
		initData();
		initListener();

		LoginUser();

	}

	/**
	 * 用户登录
	 */
	private void LoginUser() {
		// 用户名为空时采用匿名登陆
		if (setmanager.getUserName().equals("")) {
			GizLog.b("user_login_req", "", "user login: username =  , userType = anonymous");
			GizLog.d("userLoginAnonymous()");
			// An empty stored user name selects the anonymous login; the callback then stores the
			// result as the hide uid and token.
			mCenter.getXPGWifiSDKInstance().userLoginAnonymous();
		} else {
			String userName=setmanager.getUserName();
			String password=setmanager.getPassword();

			GizLog.b("user_login_req", "", "user login: username = " + userName + " , userType = normal");
			GizLog.d("userLoginWithUserName(): " + userName);
			mCenter.getXPGWifiSDKInstance().userLoginWithUserName(userName, password);
		}
		
		// 设备列表页（Step2 搜索设备），在这里开启GET_DEVICE_TIMEOUT的定时器
		handler.sendEmptyMessageDelayed(GET_DEVICE_TIMEOUT, GET_DEVICE_TIME);
		// The timeout is queued first, so if no callback rebuilds the list within 60 s, the
		// handler closes this dialog and shows the no-device layout.
		showGettingDialog();
	}

	/**
	 * 重新获取device并且更新UI
	 */
	private synchronized void UpdateUI(boolean needUpdateProductFile) {
		// Rebuilds the rows from BaseActivity.deviceslist; needUpdateProductFile is true only for
		// NEW_DEVICE, so UPDATEUI does not start more downloads.
		Log.e("UpdateUI", " => devicelist size is " + deviceslist.size());
		if (dialogGetDevices.isShowing()) {
			// 获取设备页（Step3， 获取设备完成），关闭获取设备的对话窗
			hideGettingDialog();
		}
	
		// A fresh list is built here, and the adapter is replaced with it at the end, so rows from
		// the previous build do not carry over.
		EmptyData();
		// isBind checks use the user uid, or the hide uid when no user uid is stored.
		String uid = setmanager.getUid();
		if (uid.length() == 0) {
			uid = setmanager.getHideUid();
		}
		
		if (deviceslist.size() != 0) {
			hideNoDevieLayout();
			
			Log.i(TAG, "UpdateUI ------------------------------------------------------------------");
			Log.i(TAG, "UpdateUI ====================== get discovered list =======================");
			
			List<XPGWifiDevice> bindedDevices = new ArrayList<XPGWifiDevice>();
			List<XPGWifiDevice> newDevices = new ArrayList<XPGWifiDevice>();
			List<XPGWifiDevice> offlineDevices = new ArrayList<XPGWifiDevice>();
			
			for (int i = 0; i < deviceslist.size(); i++) {
				XPGWifiDevice device = deviceslist.get(i);
				Log.i(TAG, "UpdateUI: <---- discovered device = " + device 
						+ " => mac: " + device.getMacAddress() 
						+ ", did: " + device.getDid() 
						+ ", " + device.getPasscode()
						+ ", isLan: " + device.isLAN() 
						+ ", isBind: " + device.isBind(uid) 
						+ ", isConnected: " + device.isConnected());

				// The key is recorded before the task starts, so a second device with the same
				// product key in this loop does not start another download.
				if (needUpdateProductFile && !productMap.containsKey(device.getProductKey())) {
					productMap.put(device.getProductKey(), null);
					// From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the
					// thread pool executor is used to let downloads run in parallel.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new DownloadTask(device.getProductKey()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new DownloadTask(device.getProductKey()).execute();
					}
				}
				
				// Check order decides the section: online and bound goes to bound even on the LAN;
				// unbound on the LAN goes to new; otherwise offline when not online and not
				// disabled. An online, unbound, non-LAN device matches none and is not shown.
				if (device.isOnline() && device.isBind(uid)) {
					Log.i(TAG, "UpdateUI: ----> set to binded list, mac: "+ device.getMacAddress() 
							+ ", did: " + device.getDid() + ", isLan: " + device.isLAN() + ", isBind: " + device.isBind(uid));
					bindedDevices.add(device);
					
				} else if (device.isLAN() && !device.isBind(uid)) {
					Log.i(TAG, "UpdateUI: ----> set to new list, mac: "+ device.getMacAddress() 
							+ ", did: " + device.getDid() + ", isLan: " + device.isLAN() + ", isBind: " + device.isBind(uid));
					newDevices.add(device);
					
				} else if (!device.isOnline() && !device.isDisabled()) {
					Log.i(TAG, "UpdateUI: ----> set to offline list, mac: "	+ device.getMacAddress() 
							+ ", did: " + device.getDid() + ", isLan: "	+ device.isLAN() + ", isBind: " + device.isBind(uid));
					offlineDevices.add(device);
				}
			}

			// The one-string constructor makes a title row; this empty one is always replaced
			// before use.
			ControlDevice controlDevice = new ControlDevice("");

			Log.i(TAG, "UpdateUI ======================= binded list " + bindedDevices.size()	+ " =======================");
			for (int i = 0; i < bindedDevices.size(); i++) {
				XPGWifiDevice device = bindedDevices.get(i);
				// The flag is true for bound and offline rows and false for new rows.
				controlDevice = new ControlDevice(device, true);
				Log.i(TAG, "UpdateUI: ----> clone the binded device, mac: "	+ device.getMacAddress() 
						+ ", did: " + device.getDid() + ", isLan: " + device.isLAN() + ", isBind: " + device.isBind(uid));
				devicelist.add(controlDevice);
			}
			
			Log.i(TAG, "UpdateUI ======================= new list " + newDevices.size() + " =======================");
			// A header is added only for a non-empty section. Example: 2 bound, 1 new, 0 offline
			// gives 4 rows: bound, bound, the new-device title, the new device.
			if (newDevices.size() > 0) {
				controlDevice = new ControlDevice(getResources().getString(R.string.find_newdevice));
				devicelist.add(controlDevice);
			}
			for (int i = 0; i < newDevices.size(); i++) {
				XPGWifiDevice device = newDevices.get(i);
				Log.i(TAG, "UpdateUI: ----> clone the new device, mac: "	+ device.getMacAddress() 
						+ ", did: " + device.getDid() + ", isLan: " + device.isLAN() + ", isBind: " + device.isBind(uid));
				controlDevice = new ControlDevice(device, false);
				devicelist.add(controlDevice);
			}
			

			Log.i(TAG, "UpdateUI ======================= offline list: " + offlineDevices.size() + " =======================");
			if (offlineDevices.size() > 0) {
				controlDevice = new ControlDevice(getResources().getString(R.string.offline_device));
				devicelist.add(controlDevice);
			}
			for (int i = 0; i < offlineDevices.size(); i++) {
				XPGWifiDevice device = offlineDevices.get(i);
				Log.i(TAG, "UpdateUI: ----> clone the offline device, mac: "	+ device.getMacAddress() 
						+ ", did: " + device.getDid() + ", isLan: " + device.isLAN() + ", isBind: " + device.isBind(uid));
				controlDevice = new ControlDevice(device, true);
				devicelist.add(controlDevice);
			}
			
			// A new adapter is set on every rebuild, because devicelist was replaced by EmptyData.
			adapter = new DeviceListAdapter(this, devicelist);
			lv_device_list.setAdapter(adapter);
			
			Log.i(TAG, "UpdateUI ======================= get discovered list done =======================");
			Log.i(TAG, "UpdateUI ------------------------------------------------------------------------");

		} else {
			// An empty discovery list shows the no-device layout.
			showNoDevieLayout();
			GizLog.d("UpdateUI -----------------------> show no device layout, return");
		}
	}


	/**
	 * Count quick openings of the menu; three in a row open SettingActivity.
	 */
	private int touchCount = 0;
	private long lastTouchTime = 0;

	// //////////////////////////////////////////////////////////////////////////////////
	// MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu with a logout entry is used only when a user uid is stored.
		menu.clear();
		if (setmanager.getUid().equals("")) {
			getMenuInflater().inflate(R.menu.device_list, menu);
		} else {
			getMenuInflater().inflate(R.menu.device_list_with_logout, menu);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is about to show. Example: openings at 0 s, 3 s, 6 s give counts
		// 1, 2, 3 and open settings; openings at 0 s and 7 s reset the count, since 7000 ms > 5000
		// ms, leaving it at 1.
		long now = System.currentTimeMillis();
		// A lastTouchTime of 0 marks the first opening or one after a reset, so the gap check is
		// skipped.
		if ((now - lastTouchTime) > 5 * 1000 && 0 != lastTouchTime) {
			touchCount = 0;
		}
		lastTouchTime = now;
		touchCount++;

		// On the third opening the menu is not rebuilt and settings opens instead.
		if (touchCount >= 3) {
			touchCount = 0;
			lastTouchTime = 0;
			Intent it = new Intent();
			it.setClass(this, SettingActivity.class);
			startActivity(it);
		} else {
			menu.clear();
			if (setmanager.getUid().equals("")) {
				getMenuInflater().inflate(R.menu.device_list, menu);
			} else {
				getMenuInflater().inflate(R.menu.device_list_with_logout, menu);
			}
			super.onPrepareOptionsMenu(menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Intent it = new Intent();
		int id = item.getItemId();
		switch (id) {
		case R.id.action_set:
			it.setClass(this, SetUpActivity.class);
			startActivity(it);
			break;
		case R.id.action_update:
		case android.R.id.home:
			// 更新设备列表
			productMap.clear();
			// Clearing productMap first means the NEW_DEVICE that follows this refresh downloads
			// product files again for every key.
			Message msg = new Message();
			msg.what = REFLASH;
			handler.sendMessage(msg);
			break;
		case R.id.action_add_device:
			// AirLink setup is started only on a Wi-Fi connection; otherwise a toast asks the user
			// to change networks.
			boolean iswifi = NetUtils.isWifiConnected(this);
			if (iswifi) {
				it.setClass(this, AirLinkActivity.class);
				startActivity(it);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.pls_change_wifi),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.action_login:
			it.setClass(this, LoginActivity.class);
			startActivity(it);
			break;
		case R.id.action_scan_qr_code:
			it.setClass(this, CaptureActivity.class);
			startActivity(it);
			break;
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The listener is registered again on every resume, not only in onCreate, so SDK callbacks
		// come to this activity whenever it is in front.
		mCenter.getXPGWifiSDKInstance().setListener(gccDelegate);
		// After the first login result, each resume cancels a leftover bind or login dialog and
		// fetches the list again.
		if (isFistOpen) {
		} else {

			if (dialog.isShowing()) {
				dialog.cancel();
			}
			getDeviceList();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// View
	private void EmptyData() {
		// Replaces the list rather than clearing it, so the current adapter keeps the old rows
		// until UpdateUI sets a new one.
		devicelist = new ArrayList<ControlDevice>();
	}

	/**
	 * Also called by showGettingDialog, which empties the list view while devices load.
	 */
	private void initData() {
		devicelist = new ArrayList<ControlDevice>();
		adapter = new DeviceListAdapter(this, devicelist);
		lv_device_list.setAdapter(adapter);
	}

	private void initView() {
		lv_device_list = (ListView) findViewById(R.id.lv_device_list);
		rlNodevice = (RelativeLayout) findViewById(R.id.rlNoDevice);
		btnNoDevice = (Button) findViewById(R.id.btnNoDevice);

		dialog = new ProgressDialog(this);
		dialogGetDevices = new ProgressDialog(this);
		// Not cancelable by the user; only hideGettingDialog closes it, from UpdateUI or
		// GET_DEVICE_TIMEOUT.
		dialogGetDevices.setCancelable(false);
		dialogGetDevices.setMessage(getResources().getString(R.string.getting_devices));
	}


	private void initListener() {
		lv_device_list.setOnItemClickListener(this);
		btnNoDevice.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// Title rows are ignored; for other rows nothing happens when findDeviceByMac returns
		// null.
		device = devicelist.get(pos);

		if (!device.isTitle()) {
			xpgWifiDevice = findDeviceByMac(device.getMac(), device.getDid());
			if (null != xpgWifiDevice) {

				// An unbound row starts a bind; a bound row starts a device login.
				if (!device.isBind()) {
					dialog.setMessage(getResources().getString(R.string.binding) 
							+ device.getMac() + "...");
					dialog.show();
					isBindDevice = true;

					// Binds with the hide uid and token when the user uid is null or the user
					// token is empty.
					if (setmanager.getUid() == null || setmanager.getToken().equals("")) {
	
						Log.i("bindTesting", "Try to bind mac: " 
								+ device.getMac() + ", did: " + device.getDid() 
								+ ", isLan: " + device.getIsLan());
						mCenter.getXPGWifiSDKInstance().bindDevice(
								setmanager.getHideUid(),
								setmanager.getHideToken(),
								device.getDid(), 
								device.getPasscode(), null);

						GizLog.b("dev_bind_req", "", "device bind: did = " + device.getDid());

					} else {
						Log.i("bindTesting", "Try to bind mac: "
								+ device.getMac() + ", did: "
								+ device.getDid() + ", isLan: "
								+ device.getIsLan());

						mCenter.getXPGWifiSDKInstance().bindDevice(
								setmanager.getUid(), 
								setmanager.getToken(),
								device.getDid(), 
								device.getPasscode(), null);
						
						GizLog.b("dev_bind_req", "", "device bind: did = " + device.getDid());
					}
				} else {
					// Without a product name no login is tried; only a toast is shown.
					if (StringUtils.isEmpty(xpgWifiDevice.getProductName())) {
						Toast.makeText(this, getResources().getString(R.string.cannot_getjson),
								Toast.LENGTH_SHORT).show();
					} else {

						// 设置控制设备事件接收
						xpgWifiDevice.setListener(this.deviceDelegate);
						// The dialog is made non-cancelable during login; the LOGINSUCCESS and
						// LOGINFAIL handlers make it cancelable again.
						dialog.setMessage(getResources().getString(R.string.logining)
										+ device.getMac() + "...");
						dialog.setCancelable(false);
						dialog.show();
						// 点击设备登录时发送延时的LOGINFAIL，15s内没有登录成功的回调则提示登录失败
						handler.sendEmptyMessageDelayed(LOGINFAIL, 15 * 1000);

						Log.i("loginTesting", "Try to login mac: "
								+ xpgWifiDevice.getMacAddress() + ", did: "
								+ xpgWifiDevice.getDid() + ", isLan: "
								+ xpgWifiDevice.isLAN());

						// Credentials are chosen as in the bind branch: the user pair when
						// present, else the hide pair.
						if (setmanager.getUid() != null && !setmanager.getToken().equals("")) {
							xpgWifiDevice.login(setmanager.getUid(), setmanager.getToken());
							// The log tag depends only on whether Wi-Fi is connected, not on the
							// device.
							if (NetUtils.isWifiConnected(this)) {
								GizLog.b("l_login_req", "", "LAN device login: mac = " + xpgWifiDevice.getMacAddress());
							} else {
								GizLog.b("m_login_req", "", "LAN device login: mac = " + xpgWifiDevice.getMacAddress());
							}
						} else {
							xpgWifiDevice.login(setmanager.getHideUid(), setmanager.getHideToken());
							if (NetUtils.isWifiConnected(this)) {
								GizLog.b("l_login_req", "", "LAN device login: mac = " 
									+ xpgWifiDevice.getMacAddress());
								
							} else {
								GizLog.b("m_login_req", "", "LAN device login: mac = " 
									+ xpgWifiDevice.getMacAddress());
							}
						}
					}
				}

			}
		}

	}

	private void getDeviceList() {
		// Dropping any pending timeout keeps one timer queued, so an earlier timer cannot close
		// the dialog before this request has its full 60 s.
		handler.removeMessages(GET_DEVICE_TIMEOUT);
		String uid = setmanager.getUid();
		String token = setmanager.getToken();
		String hideuid = setmanager.getHideUid();
		String hidetoken = setmanager.getHideToken();

		// 优先使用登录用户获取绑定设备，否则使用匿名用户
		if (!uid.equals("") && !token.equals("")) {
			GizLog.b("get_bind_req", "", "get bind devices: token = " + token);
			GizLog.d("getBoundDevies: ------------------------> uid = "	+ uid);
			mCenter.getXPGWifiSDKInstance().getBoundDevices(uid, token);
		} else if (!hideuid.equals("") && !hidetoken.equals("")) {
			GizLog.b("get_bind_req", "", "get bind devices: token = " + hidetoken);
			GizLog.d("getBoundDevies: ------------------------> hideuid = " + hideuid);
			mCenter.getXPGWifiSDKInstance().getBoundDevices(hideuid, hidetoken);
		}
		
		// When neither credential pair is complete no request is sent, but the dialog still shows
		// and the timeout later shows the no-device layout.
		showGettingDialog();
		hideNoDevieLayout();

		// 获取设备页（Step1 开始获取设备），在这里开启GET_DEVICE_TIMEOUT的定时器
		handler.sendEmptyMessageDelayed(GET_DEVICE_TIMEOUT, GET_DEVICE_TIME);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNoDevice:
			boolean iswifi = NetUtils.isWifiConnected(this);

			if (!iswifi) {
				Toast.makeText(this,
						getResources().getString(R.string.pls_change_wifi),
						Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(this, AirLinkActivity.class));
			}
			break;

		default:
			break;
		}
	}

	private void showNoDevieLayout() {
		rlNodevice.setVisibility(View.VISIBLE);
	}

	private void hideNoDevieLayout() {
		rlNodevice.setVisibility(View.GONE);
	}

	private void showGettingDialog() {
		if (!dialogGetDevices.isShowing()) {
			initData();
			dialogGetDevices.show();
		}
	}

	private void hideGettingDialog() {
		if (dialogGetDevices.isShowing()) {
			dialogGetDevices.cancel();
		}
	}

	/**
	 * A Handler built with no arguments uses the looper of the thread creating the activity, so
	 * every case below runs on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATEUI:
				UpdateUI(false);
				break;
			case NEW_DEVICE:
				UpdateUI(true);
				break;
			case LOGINSUCCESS:

				// Drops the 15 s LOGINFAIL timer so a failure toast does not follow the success.
				handler.removeMessages(LOGINFAIL);
				Toast.makeText(DeviceListActivity.this,
						getResources().getString(R.string.login_device_success),
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				dialog.setCancelable(true);
				dialog.setMessage("");
				break;
			case LOGINFAIL:
				// LOGINFAIL can come from the timer or from didLogin; removing the pending one
				// keeps a failed callback from also firing the timer later.
				handler.removeMessages(LOGINFAIL);
				Toast.makeText(DeviceListActivity.this,
						getResources().getString(R.string.login_device_fail),
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				dialog.setCancelable(true);
				dialog.setMessage("");
				break;
			// Bind success and failure both fetch the list again after closing the dialog.
			case BINDSUCCESS:
				Toast.makeText(DeviceListActivity.this,
						getResources().getString(R.string.bind_device_success),
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				dialog.setCancelable(true);
				dialog.setMessage("");

				// 设备绑定动作完成之后，获取一次列表，防止列表没有实时更新
				getDeviceList();

				break;
			case BINDFAIL:
				Toast.makeText(DeviceListActivity.this,
						getResources().getString(R.string.bind_device_fail),
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				dialog.setCancelable(true);
				dialog.setMessage("");

				// 设备绑定动作完成之后，获取一次列表，防止列表没有实时更新
				getDeviceList();
				break;
			case LOG:
				Toast.makeText(DeviceListActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				dialog.setCancelable(true);
				dialog.setMessage("");
				break;
			/*---------------------------------------------------------------------*/
			case REFLASH:
				getDeviceList();
				break;

			case GET_DEVICE_TIMEOUT:
				// Acts only while the dialog is still open; if UpdateUI already closed it, the
				// list is left as is.
				if (dialogGetDevices.isShowing()) {
					hideGettingDialog();
					GizLog.d("GET_DEVICE_TIMEOUT -----------------------> show no device layout, return");
					showNoDevieLayout();
				}
				break;

			case USER_ERROR:
				Toast.makeText(DeviceListActivity.this,
						getResources().getString(R.string.login_user_fail),
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				dialog.setCancelable(true);
				dialog.setMessage("");
				// After the toast, LoginFailActivity opens on top of this screen.
				Intent loginfail = new Intent(DeviceListActivity.this, LoginFailActivity.class);
				startActivity(loginfail);
				break;
				
			default:
				break;
			}
		}

	};

	/**
	 * didUpdateProduct posts UPDATEUI only while this is false.
	 */
	boolean finishdownload = false;

	/**
	 * Runs the SDK's product update for one product key off the UI thread; the result is always
	 * null, and completion is reported through didUpdateProduct.
	 */
	class DownloadTask extends AsyncTask<Void, Integer, String> {

		String uid = setmanager.getUid();
		String productkey;

		public DownloadTask(String productkey) {
			this.productkey = productkey;
		}

		@Override
		protected String doInBackground(Void... v) {

			// Runs on a background thread; the shared SDK instance is reached through mCenter.
			mCenter.getXPGWifiSDKInstance().updateDeviceFromServer(productkey);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// XPGWifiService Demo

	private XPGWifiSDKListener gccDelegate = new XPGWifiSDKListener() {

		/**
		 * 获取绑定设备列表的回调
		 * @param devicesList 返回的设备列表
		 */
		@Override
		public void didDiscovered(final int error,final List<XPGWifiDevice> devicesList) {
			// Every device returned gets deviceDelegate, so a later device login reports to
			// didLogin here.
			GizLog.b("get_bind_resp", "" + error, "get bind devices result: devices_number = " + devicesList.size());
			
			String uid = setmanager.getUid();
			if (uid.length() == 0) {
				uid = setmanager.getHideUid();
			}
			
			// 为所有设备设置设备事件监听
			for (XPGWifiDevice device : devicesList) {
				device.setListener(deviceDelegate);
			}
			
			// UpdateUI reads the list from this shared static field.
			BaseActivity.deviceslist = devicesList;

			// 停止GET_DEVICE_TIMEOUT的Handler
			handler.removeMessages(GET_DEVICE_TIMEOUT);
			handler.sendEmptyMessage(NEW_DEVICE);
		}

		/**
		 * 用户登录结果的回调
		 * @param uid		登陆成功后的uid
		 * @param token   	登陆成功后的token
		 */
		@Override
		public void didUserLogin(int error, String errorMessage, String uid, String token) {
			// Set on any login result, success or not, so later resumes fetch the list.
			isFistOpen = false;

			// 停止GET_DEVICE_TIMEOUT的Handler
			handler.removeMessages(GET_DEVICE_TIMEOUT);

			GizLog.b("user_login_resp", errorMessage, "user login result: uid = " + uid + ", token = " + token);
			
			// Success needs error 0 and a non-empty uid and token.
			if (uid != null && token != null 
					&& !uid.equals("") && !token.equals("") 
					&& error == 0) {
				String fuid = uid;
				String ftoken = token;

				// With no stored user uid and token, the result is kept only as the hide pair;
				// otherwise the user pair is updated too, and in both cases the hide pair gets the
				// same values.
				if (setmanager.getUid().equals("") || setmanager.getToken().equals("")) {

					setmanager.setHideUid(fuid);
					setmanager.setHideToken(ftoken);

				} else {
					setmanager.setUid(fuid);
					setmanager.setToken(ftoken);

				}
				setmanager.setHideUid(fuid);
				setmanager.setHideToken(ftoken);
				GizLog.provision("api.gizwits.com", 80, "42a7563f305342ae805cbb21d968a0ce", fuid, ftoken);

				// REFLASH runs getDeviceList with the credentials just stored.
				handler.sendEmptyMessage(REFLASH);
				
			} else if (error == 9005 || error == 9018 || error == 9019
					|| error == 9020 || error == 9026) {
				// These error codes send the user to LoginFailActivity instead of the network
				// toast.
				Log.d(TAG, "show USER_ERROR message");
				handler.sendEmptyMessage(USER_ERROR);
			} else {
				// LOG提示登陆失败
				Message msg = new Message();
				msg.what = LOG;
				// For any other failure a toast is shown and a zero-delay timeout closes the
				// loading dialog at once.
				msg.obj = getResources().getString(R.string.network_poor);
				handler.sendMessage(msg);

				// 立即触发GET_DEVICE_TIMEOUT，关闭获取设备的对话窗
				handler.sendEmptyMessageDelayed(GET_DEVICE_TIMEOUT, 0);
			}
		}

		/**
		 * 新设备绑定后，会返回该回调表示绑定成功。若没绑定成功，将会返回一个state的错误值
		 */
		@Override
		public void didBindDevice(int error, String errorMessage, String did) {
			
			// Only binds started from onItemClick are handled; the flag is cleared before the
			// result is checked.
			if (isBindDevice) {
				isBindDevice = false;
				GizLog.b("dev_bind_resp", "" + errorMessage, "device bind result: did = " + did);
				if (error == 0) {
					// NEW_DEVICE after BINDSUCCESS rebuilds the rows from the list already stored,
					// while BINDSUCCESS itself also requests a fresh one.
					handler.sendEmptyMessage(BINDSUCCESS);
					handler.sendEmptyMessage(NEW_DEVICE);
				} else {
					handler.sendEmptyMessage(BINDFAIL);
				}
			}

		}

		/**
		 * 设备解绑操作后，将返回成功与失败。
		 */
		@Override
		public void didUnbindDevice(int error, String errorMessage, String did) {
			GizLog.d("unbind did: " + did + ", " + error + ", " + errorMessage);
		}
		
		@Override
		public void didUpdateProduct(int result, String productKey) {
			// Each product update rebuilds the rows without starting new downloads.
			if (!finishdownload) {
				handler.sendEmptyMessage(UPDATEUI);
			}
		}

		// 计算当前设备数据的CRC
		public long didCalculateCRC(byte[] bytes) {
			// The CRC uses the product key of the device last clicked in the list.
			return CRCUtils.CalculateCRC(xpgWifiDevice.getProductKey(), bytes);
		}

	};

	XPGWifiDeviceListener deviceDelegate = new XPGWifiDeviceListener() {

		@Override
		public void didLogin(XPGWifiDevice device, int result) {
			// The log lines below read the clicked device's MAC, not the callback's device
			// argument.
			Log.d(TAG, "didLogin result = " + result);
			boolean isLocal = true;

			if (NetUtils.isWifiConnected(DeviceListActivity.this)) {
				GizLog.b("l_login_resp", "" + result, "LAN device login result: mac = " 
					+ xpgWifiDevice.getMacAddress());

			} else {
				GizLog.b("m_login_resp", "" + result, "LAN device login result: mac = " 
					+ xpgWifiDevice.getMacAddress());
			}
			
			if (result == 0) {
				Log.d(TAG, "show LOGINSUCCESS message");
				// LOGINSUCCESS is handled after this returns, since it goes through the handler
				// queue, while the control screen starts right away.
				handler.sendEmptyMessage(LOGINSUCCESS);

				Intent it = new Intent();
				it.setClass(DeviceListActivity.this, ControlDeviceActivity.class);
				it.putExtra("device", DeviceListActivity.this.device);
				// islocal is true when the row's IP is null, otherwise true only for a non-empty
				// IP: null gives true, an empty IP gives false.
				it.putExtra("islocal", DeviceListActivity.this.device.getIp() == null ? isLocal
						: !DeviceListActivity.this.device.getIp().equals(""));
				
				startActivity(it);

			} else {
				Log.d(TAG, "show LOGINFAIL message");
				handler.sendEmptyMessage(LOGINFAIL);
			}
		}
	};

}
