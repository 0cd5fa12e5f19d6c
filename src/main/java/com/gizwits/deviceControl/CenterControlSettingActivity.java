/*
 * Settings screen for the single device passed in the "device" extra, offering rename, scenes,
 * device info, data passthrough, an update check and unbinding. Rename and unbind call the SDK
 * asynchronously and show progressDialog. didSetCustomInfo and didUnbindDevice dismiss it and then
 * refresh the name or go back to the main screen. The update check keeps loadingDialog open until
 * otaListener answers: a failure offers a retry dialog, and a success compares versions and opens
 * the update screen. initView must run before initEvent because initEvent uses the views it looks
 * up, and onResume registers both listeners each time the screen returns to the front.
 */
package com.gizwits.deviceControl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.centerControl.scene.IntelligentSceneActivty;
import com.gizwits.gizwifisdk.api.GizDeviceOTA;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceOTAListener;
import com.gizwits.opensource.appkit.CommonModule.GosDeploy;
import com.gizwits.opensource.appkit.DeviceModule.GosMainActivity;
import com.gizwits.opensource.appkit.OTAModule.CheckOtaUpdateActivity;
import com.gizwits.opensource.appkit.OTAModule.LoadingDialog;
import com.gizwits.utils.ToolUtils;
import com.gizwits.view.Loading;
import com.velrotro.wifidemo.R;

import java.util.concurrent.ConcurrentHashMap;

public class CenterControlSettingActivity extends GosDeviceControlBaseActivity implements View.OnClickListener{
    private static final String TAG = "CenterControlSettingActivity";
    private RelativeLayout rlEditName, rlScene, rlDelete, rlDeviceInfo, rlData, rlUpdate;
    private TextView tvDeviceName;

    /**
     * Read once from the "device" extra; every SDK call here targets it, and each child screen
     * receives it again under its own key.
     */
    private GizWifiDevice device;

    private Loading loading; // 加载
    /**
     * Reused for every failed update check; it is built in initEvent only when the update entry is
     * enabled, and otaListener skips the retry prompt while it is null.
     */
    private AlertDialog dialog;
    /**
     * Stays visible from the update click until otaListener receives a check result.
     */
    private LoadingDialog loadingDialog; // 正在检测更新

    /**
     * Loaded from spf right before unbinding, with an empty string as the default for a missing
     * key.
     */
    private String uid;
    private String token;
    @Override
    protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        // Dismissed for every result, so a failed rename just clears the spinner and leaves the
        // old name on screen.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // Shows the alias of the device object that the SDK hands back with the result.
            tvDeviceName.setText(device.getAlias());
        }
    }

    /**
     * 解绑 回调 判断解绑是否成功
     * @param result
     * @param did
     */
    @Override
    protected void didUnbindDevice(GizWifiErrorCode result, String did) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // Success returns to the main screen; a failure keeps this screen and only logs the
            // message from toastError.
            Intent intent = new Intent(this, GosMainActivity.class);
            startActivity(intent);
        }else {
            Log.e(TAG, "didUnbindDevice: "+toastError(result));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centercontrol_setting);
        setActionBar(true,true, getString(R.string.setting));
        device = getIntent().getParcelableExtra("device");
        Log.e(TAG, "onCreate: --------" );
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume because the update listener is a static SDK hook, which
        // makes whichever screen resumed last the one that receives check results.
        GizDeviceOTA.setListener(otaListener);
        if(device != null){
            device.setListener(getGizWifiDeviceListener(device));
        }
    }

    private void initEvent() {
        if (device != null){
            // A null or empty alias falls back to the product name for the label.
            if(TextUtils.isEmpty(device.getAlias())){
                tvDeviceName.setText(device.getProductName());
            }else{
                tvDeviceName.setText(device.getAlias());
            }

            // The scene row is shown only for a central control type that is also a
            // GizWifiCentralControlDevice instance with the scene flag on. A central control type
            // that fails the instanceof test keeps the layout's default visibility.
            if(device.getProductType() == GizWifiDeviceType.GizDeviceCenterControl){
                if (device instanceof GizWifiCentralControlDevice) {
                    if (GosDeploy.appConfig_Gateway_Scene()) {
                        rlScene.setVisibility(View.VISIBLE);
                    }else {
                        rlScene.setVisibility(View.GONE);
                    }
                }
            }else {
                rlScene.setVisibility(View.GONE);
            }
        }

        // 透传入口只在此包名下显示
        if (getPackageName().equals("com.velrotro.wifidemo")) {
            rlData.setVisibility(View.VISIBLE);
        }else {
            rlData.setVisibility(View.GONE);
        }


        // 设备更新 {
        if (GosDeploy.appConfig_PersonalCenter_DeviceOTA()) {
            rlUpdate.setVisibility(View.VISIBLE);
            if (dialog == null){
                // Built once; otaListener swaps its content for the failure layout each time it
                // shows it.
                dialog = new AlertDialog.Builder(this).setView(new EditText(this)).create();
                dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
            }
        }else {
            rlUpdate.setVisibility(View.GONE);
        }
        // }

        rlEditName.setOnClickListener(this);//编辑名称
        rlScene.setOnClickListener(this);//情景获取
        rlDeviceInfo.setOnClickListener(this);//设备信息
        rlData.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlDelete.setOnClickListener(this);
        // Created unconditionally, so the update click can show it whether or not the OTA flag
        // built the failure dialog.
        loadingDialog = new LoadingDialog(this, getResources().getString(R.string.updateotanow));
        loadingDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * 各种控件的初始
     */
    private void initView() {
        tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);

        rlEditName = (RelativeLayout) findViewById(R.id.rlEditName);
        rlScene = (RelativeLayout) findViewById(R.id.rlScene);
        rlDeviceInfo = (RelativeLayout) findViewById(R.id.rlDeviceInfo);
        rlData = (RelativeLayout) findViewById(R.id.rlData);
        rlUpdate = (RelativeLayout) findViewById(R.id.rlUpdate);
        rlDelete = (RelativeLayout) findViewById(R.id.rlDelete);

        loading = new Loading(this, R.style.CustomDialog);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the sub-device screens, home only finishes; the event still goes on to
                // the superclass.
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * button   的点击事件
     * @param v v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlEditName:
                // noDoubleClick filters rapid repeat taps for every row except data passthrough,
                // which opens on each tap.
                if (ToolUtils.noDoubleClick()) {
                    alertEditName(this, tvDeviceName.getText().toString());
                }
                break;
            case R.id.rlScene:
                if (ToolUtils.noDoubleClick()) {
                    Intent intent = new Intent(this, IntelligentSceneActivty.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("device", device);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.rlDeviceInfo:
                if (ToolUtils.noDoubleClick()) {
                    Intent intent = new Intent(this,DeviceInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("device", device);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.rlData:
                Intent intent = new Intent(this, DataPassthroughActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("device", device);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rlUpdate:
                if (ToolUtils.noDoubleClick()) {
                    Log.e(TAG, "onClick:这里是一开始的点击事件  发送查询指令 " );
                    Log.e(TAG, "onClick:----- " +spf.getString("Uid",null)+"-----" +device);
                    // Uid and Token come from spf and are null when missing; the answer arrives
                    // later in otaListener.
                    GizDeviceOTA.checkDeviceUpdate(spf.getString("Uid",null), spf.getString("Token",null), device);
                }
                // This sits outside the noDoubleClick check and so runs on every tap; it skips
                // showing when the dialog is already up or the activity is finishing.
                if (loadingDialog != null && !this.isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                break;
            case R.id.rlDelete:
                if (ToolUtils.noDoubleClick()) {
                    // Nothing is unbound here; AlertTips only sends the request once the user
                    // confirms.
                    AlertTips(this, getString(R.string.delete_device_title), getString(R.string.delete_device_content));
                }
                break;
            default:
                break;
        }
    }
    /**
     * 修改设备名称
     *
     * @param context 上下文
     * @param name    当前那别名
     */
    private void alertEditName(Context context, String name) {
        // Its window content is replaced by the rename layout right after show, so the placeholder
        // EditText is never what the user edits.
        final Dialog dialog = new AlertDialog.Builder(context).setView(new EditText(context)).create();
        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_gos_edit_name);

        final EditText remarkname = (EditText) window.findViewById(R.id.remarkname);
        remarkname.setText(name);

        //设置EdiText的显示方式
        // The field gets focus and the keyboard is toggled 500 ms after opening, on the main
        // thread, the only one that may touch the views.
        remarkname.postDelayed(new Runnable() {
            @Override
            public void run() {
                remarkname.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) remarkname.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);

        LinearLayout llyes = (LinearLayout) window.findViewById(R.id.llSure);
        LinearLayout llno = (LinearLayout) window.findViewById(R.id.llNo);

        llno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        llyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty field leaves the dialog open and sends nothing.
                if (!remarkname.getText().toString().isEmpty()) {
                    //英文字母最多16 汉字最多8个
                    String name = remarkname.getText().toString();
                    // Weights: each char from space through 'z' counts 1, and every other char,
                    // including '{' to '~' and any non-ASCII, counts 2.
                    int textLength = 0;
                    for (int i = 0; i < name.length(); i++) {
                        char c = name.charAt(i);
                        if (c >= ' ' && c <= 'z') {//如果是英文字母、数字、键盘上的其他按键的时候为1
                            textLength++;
                        } else {//如果非英文字母、数字、键盘上的其他按键的时候，如：汉字等，为2
                            textLength += 2;
                        }
                        // Once the weight passes 16 the name is cut before the current char; its
                        // new length equals i, so the loop stops. Eight Chinese chars weigh 16 and
                        // pass, but a ninth reaches 18 at i=8 and keeps the first eight. Fifteen
                        // ASCII chars plus one Chinese char reach 17 at i=15 and keep the fifteen.
                        if (textLength > 16) {
                            name = name.substring(0, i);
                        }
                    }
                    // progressDialog stays up until didSetCustomInfo reports the result of this
                    // asynchronous rename.
                    progressDialog.show();
                    device.setCustomInfo(null, name);
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * Title and text are parameters, but Sure always starts unbinding the current device, so this
     * dialog only serves as the delete confirmation.
     */
    protected void AlertTips(Context context, final String title, final String content) {
        final Dialog dialog = new AlertDialog.Builder(context).setView(new EditText(context)).create();
        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_gos_quit);

        LinearLayout llNo = (LinearLayout) window.findViewById(R.id.llNo);
        LinearLayout llSure = (LinearLayout) window.findViewById(R.id.llSure);
        TextView tvContent = (TextView) window.findViewById(R.id.tv_prompt);
        TextView tvTitle = (TextView) window.findViewById(R.id.textView3);

        tvTitle.setText(title);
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
                // progressDialog is shown before the credential check; didUnbindDevice dismisses
                // it.
                dialog.cancel();
                progressDialog.show();
                uid = spf.getString("Uid","");
                token = spf.getString("Token","");
                // The unbind request is sent only when both the stored Uid and Token are
                // non-empty.
                if (!uid.isEmpty() && !token.isEmpty()){
                    GizWifiSDK.sharedInstance().unbindDevice(uid, token, device.getDid());

                }
            }
        });
    }

    /**
     * Registered with GizDeviceOTA in onResume; both the first check and the retry report back
     * here.
     */
    GizDeviceOTAListener otaListener = new GizDeviceOTAListener() {
        @Override
        public void didCheckDeviceUpdate(
                GizWifiDevice device,
                GizWifiErrorCode result,
                ConcurrentHashMap<String, String> wifiVersion,
                ConcurrentHashMap<String, String> mcuVersion) {
            Log.e(TAG, "didCheckDeviceUpdate: -----------------"+result.getResult());
            // The spinner closes for any result before the success or failure branch runs.
            if (!CenterControlSettingActivity.this.isFinishing() && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A non-zero result code is treated as a failed check and leads to the retry prompt.
            if (result.getResult() != 0) {

                // Shown only if it exists, the activity is alive and it is not already open, so
                // repeated failures reuse one dialog instead of stacking.
                if (dialog != null && !CenterControlSettingActivity.this.isFinishing() && !dialog.isShowing()) {
                    dialog.show();
                    if (!CenterControlSettingActivity.this.isFinishing()) {
                        dialog.show();
                    }
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.alert_gos_updatefail);
                    LinearLayout llNo = (LinearLayout) window.findViewById(R.id.llNo);
                    LinearLayout llSure = (LinearLayout) window.findViewById(R.id.llSure);
                    llNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    llSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ToolUtils.noDoubleClick()) {
                                Log.e(TAG, "onClick:这里是弹框的点击事件  发送查询 ");
                                // The retry uses this callback's device parameter, which shadows
                                // the field of the same name.
                                GizDeviceOTA.checkDeviceUpdate(spf.getString("Uid", null), spf.getString("Token", null), device);
                                if (loadingDialog != null && !CenterControlSettingActivity.this.isFinishing() && !loadingDialog.isShowing()) {
                                    loadingDialog.show();
                                }
                                if (dialog.isShowing()) {
                                    dialog.cancel();
                                }
                            }
                        }
                    });
                }


            } else {
                // Success path: the check answered, and the version maps decide the needUpdate
                // flag.
                Intent intent = new Intent(CenterControlSettingActivity.this, CheckOtaUpdateActivity.class);
                boolean needUpdate = false;
                // Each non-empty map compares "latest" with "current", and any mismatch sets the
                // flag. For example, Wi-Fi latest "2" against current "1" gives true even when the
                // MCU versions match; two empty maps leave it false.
                if (wifiVersion.size() > 0) {
                    String latest = wifiVersion.get("latest");
                    String current = wifiVersion.get("current");
                    if (!latest.equals(current)) {
                        needUpdate = true;
                    }
                }
                if (mcuVersion.size() > 0) {
                    String latest = mcuVersion.get("latest");
                    String current = mcuVersion.get("current");
                    if (!latest.equals(current)) {
                        needUpdate = true;
                    }
                }
                intent.putExtra("needUpdate", needUpdate);
                // ConcurrentHashMap is Serializable, so both maps travel as extras: the Wi-Fi
                // versions under "old" and the MCU versions under "new".
                intent.putExtra("old", wifiVersion);
                intent.putExtra("new", mcuVersion);
                Bundle bundle = new Bundle();
                bundle.putParcelable("GizWifiDevice", device);
                intent.putExtras(bundle);
                startActivity(intent);

            }

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog = null;
    }
}
