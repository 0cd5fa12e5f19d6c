/*
 * Lets the user choose between the standard regional cloud deployment (mode 1) and a custom
 * API/site domain (mode 2), edit the app ID and secret, and apply the choice by restarting
 * GizWifiSDK. initData records the configured state in oldMap and picks num, and setPointVisAble
 * fills the form from that record. The confirm button turns the form into a case code, and
 * quitAlert shows a summary; on confirmation it calls startWithAppInfo and rewrites the saved JSON
 * config. The SDK listener set in initListener closes the screen on success and blanks the stored
 * login prefs. back compares the form with oldMap and asks before leaving if anything differs.
 */
package com.gizwits.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.CommonModule.GosDeploy;
import com.gizwits.opensource.appkit.DeviceModule.GosDeviceListActivity;
import com.gizwits.opensource.appkit.DeviceModule.GosMainActivity;
import com.gizwits.utils.AssetsUtils;
import com.gizwits.utils.ToolUtils;
import com.velrotro.wifidemo.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class Deploymentactivity extends GosBaseActivity implements OnClickListener {

    private static final String TAG = "Deploymentactivity";
    /**
     * Record of the state at entry, all values as strings: "num" always, "api" and "site" only in
     * mode 2, and "appid"/"appsecret" only when prefilled. back() compares the form against it,
     * and setPointVisAble refills fields from it.
     */
    private Map<String, String> oldMap = new HashMap<String, String>();
    private EditText appid;
    private EditText appsecret;
    private EditText api;
    private EditText site;
    private TextView tvSave;
    private View blurCirclr1;
    private View blurCirclr2;
    private ImageView ivPush;
    private Button btnConfrim;
    private LinearLayout llCommon;
    private LinearLayout llCustom;
    private LinearLayout llShowdeploy;
    private LinearLayout llProduct;
    private LinearLayout llDeploymentDomain;
    private LinearLayout llApplicationInfo;
    /**
     * Current mode, where 1 is standard deployment and 2 is custom domain. It changes on llCommon
     * and llCustom clicks and is read again when confirming and when saving the JSON config.
     */
    private int num = 1;
    /**
     * AppID and APPSecret hold the values stored in prefs under "AppID" and "AppSecret" (null if
     * absent). They are the fallback whenever the entered ID or secret is missing or empty.
     */
    private String AppID;
    private String APPSecret;

    /**
     * Product entries from GosDeploy, each map read by "productKey" and "productSecret". It is
     * assigned in onResume, so it is set before any button can be clicked.
     */
    private List<ConcurrentHashMap<String, String>> productInfo;

    private GizWifiSDK gizWifiSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deploy);
        setActionBar(true, true, R.string.Stand_alone_deployment);

        initData();// 初始化数据

        initView();

        initEvent();

    }

    /**
     * Decides the starting mode from the configured API domain and decides whether to prefill the
     * app ID and secret. Everything it records goes into oldMap.
     */
    private void initData() {
        String myapidomain = GosDeploy.appConfig_CloudServiceApi();
        if (myapidomain != null) {
            // Mode 2 only for a non-null, non-empty API domain that is none of the three standard
            // hosts listed here. Null, empty or a standard host gives mode 1.
            if ((myapidomain.equals("api.gizwits.com") || TextUtils.isEmpty(myapidomain)) || myapidomain.equals("usapi.gizwits.com")
                    || myapidomain.equals("euapi.gizwits.com"))
                num = 1;
            else {
                num = 2;
            }
        } else {
            num = 1;
        }

        // Stored as a string. back() parses it back with Integer.parseInt.
        oldMap.put("num", num + "");

        if (num == 2) {
            oldMap.put("api", GosDeploy.appConfig_CloudServiceApi());
            oldMap.put("site", GosDeploy.appConfig_CloudServiceSite());

        }

        String appId = GosDeploy.appConfig_GizwitsInfoAppID();
        String appSecret = GosDeploy.appConfig_GizwitsInfoAppSecret();

        AppID = spf.getString("AppID", null);
        APPSecret = spf.getString("AppSecret", null);
        // Prefill only when the configured pair differs from the pair saved in prefs. If the
        // configured ID and secret both equal the stored ones, nothing is put, and the fields
        // start empty.
        if (appId != null && appSecret != null && (!appId.equals(AppID) || !appSecret.equals(APPSecret))) {
            // Both values must be exactly 32 characters, the same length rule the confirm button
            // enforces.
            if (appId.length() == 32 && appSecret.length() == 32) {
                oldMap.put("appid", appId);
                oldMap.put("appsecret", appSecret);
            }
        }

    }

    /**
     * Must run after initView, because it uses the views that initView looks up.
     */
    private void initEvent() {
        // With the domain section hidden, mode 2 can still be active. The confirm button then
        // takes the API and site from the config instead of the hidden fields.
        if (GosDeploy.appConfig_PersonalCenter_No_Deployment_Domain()) {
            llDeploymentDomain.setVisibility(View.GONE);
        }
        gizWifiSDK = GizWifiSDK.sharedInstance();
        // The SDK instance must be assigned before initListener, which registers the listener on
        // it.
        initListener();
        setPointVisAble(num);
    }

    private void initView() {
        api = (EditText) findViewById(R.id.api);
        site = (EditText) findViewById(R.id.siet);
        appid = (EditText) findViewById(R.id.appid);
        appsecret = (EditText) findViewById(R.id.appsecret);
        tvSave = (TextView) findViewById(R.id.tvSave);

        blurCirclr1 = findViewById(R.id.blurCirclr1);
        blurCirclr2 = findViewById(R.id.blurCirclr2);

        ivPush = (ImageView) findViewById(R.id.ivPush);
        llShowdeploy = (LinearLayout) findViewById(R.id.llShowdeploy);
        llCommon = (LinearLayout) findViewById(R.id.llCommon);
        llCustom = (LinearLayout) findViewById(R.id.llCustom);
        llProduct = (LinearLayout) findViewById(R.id.llProduct);
        llApplicationInfo=(LinearLayout) findViewById(R.id.llApplicationInfo);
        btnConfrim = (Button) findViewById(R.id.btnConfrim);
        llDeploymentDomain = (LinearLayout) findViewById(R.id.llDeploymentDomain);
    }

    /**
     * Applies a mode to the views: the selection dot, the custom-domain panel and its arrow image,
     * and the field contents. Any value other than 1 or 2 changes nothing.
     */
    protected void setPointVisAble(int num) {
        switch (num) {
            case 1:
                blurCirclr1.setVisibility(View.VISIBLE);
                blurCirclr2.setVisibility(View.GONE);
                llShowdeploy.setVisibility(View.GONE);
                ivPush.setBackgroundResource(R.drawable.ori);

                // Mode 1 blanks the domain fields. back() would then see them as empty, but it
                // compares them only when the starting mode was 2.
                api.setText("");
                site.setText("");
                if (oldMap.containsKey("appid")) {
                    appid.setText(oldMap.get("appid"));
                }

                if (oldMap.containsKey("appsecret")) {
                    appsecret.setText(oldMap.get("appsecret"));
                }

                break;
            case 2:
                blurCirclr1.setVisibility(View.GONE);
                blurCirclr2.setVisibility(View.VISIBLE);
                llShowdeploy.setVisibility(View.VISIBLE);
                ivPush.setBackgroundResource(R.drawable.vir);

                // oldMap holds "api" and "site" only when initData chose mode 2. In other cases
                // get returns null here.
                api.setText(oldMap.get("api"));
                site.setText(oldMap.get("site"));
                if (oldMap.containsKey("appid")) {
                    appid.setText(oldMap.get("appid"));
                }

                if (oldMap.containsKey("appsecret")) {
                    appsecret.setText(oldMap.get("appsecret"));
                }

                break;

            default:
                break;
        }
    }

    /**
     * Wires the click handlers handled by onClick and sets the SDK listener. The listener reports
     * the outcome of the startWithAppInfo call made from the quitAlert confirmation.
     */
    private void initListener() {

        llCommon.setOnClickListener(this);
        llCustom.setOnClickListener(this);
        llApplicationInfo.setOnClickListener(this);
        llProduct.setOnClickListener(this);
        btnConfrim.setOnClickListener(this);

        gizWifiSDK.setListener(new GizWifiSDKListener() {
            @Override
            public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> openAPIInfo) {

                // Success is detected by comparing the enum's name with "GIZ_SDK_SUCCESS".
                if (result.toString().equals("GIZ_SDK_SUCCESS")) {
                    Toast.makeText(Deploymentactivity.this, getResources().getString((R.string.changesuccess)), Toast.LENGTH_LONG).show();
                    // finish() only marks the activity to close. The statements after it still run
                    // in this callback.
                    setResult(888);
                    finish();

                    if (GosMainActivity.instance != null) {
                        GosMainActivity.instance.finish();
                    }
                    // Status 1 becomes 0, and every other status becomes 4.
                    if (GosDeviceListActivity.loginStatus == 1) {
                        GosDeviceListActivity.loginStatus = 0;
                    } else {
                        GosDeviceListActivity.loginStatus = 4;
                    }

                    // Blanks the saved user name, password, uid and token, with one commit per
                    // key.
                    spf.edit().putString("UserName", "").commit();
                    spf.edit().putString("PassWord", "").commit();
                    spf.edit().putString("Uid", "").commit();
                    spf.edit().putString("Token", "").commit();
                } else {
                    Toast.makeText(Deploymentactivity.this, getResources().getString(R.string.changefailed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID,
                                       String eventMessage) {
                // This handler runs the same success steps as didGetCurrentCloudService. Here
                // success means an SDK event whose result code equals GIZ_SDK_START_SUCCESS. Any
                // other SDK event code shows the failure toast, and events of other types are
                // ignored.
                if (eventType == GizEventType.GizEventSDK) {
                    if (eventID.getResult() == GizWifiErrorCode.GIZ_SDK_START_SUCCESS.getResult()) {
                        Toast.makeText(Deploymentactivity.this, getResources().getString((R.string.changesuccess)), Toast.LENGTH_LONG).show();
                        setResult(888);
                        finish();

                        if (GosMainActivity.instance != null) {
                            GosMainActivity.instance.finish();
                        }
                        if (GosDeviceListActivity.loginStatus == 1) {
                            GosDeviceListActivity.loginStatus = 0;
                        } else {
                            GosDeviceListActivity.loginStatus = 4;
                        }

                        spf.edit().putString("UserName", "").commit();
                        spf.edit().putString("PassWord", "").commit();
                        spf.edit().putString("Uid", "").commit();
                        spf.edit().putString("Token", "").commit();

                    } else {
                        Toast.makeText(Deploymentactivity.this, getResources().getString(R.string.changefailed), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume, so changes made in ProductInfoActivity (opened for request 111)
        // appear when the user returns here. The label shows saved versus not set, based on
        // whether the list has any entries.
        productInfo = GosDeploy.appConfig_ProductInfoList();
        if (GosDeploy.appConfig_ProductInfoList().size() > 0) {
            tvSave.setText(getString(R.string.saved));
        } else {
            tvSave.setText(getString(R.string.no_set));
        }
    }

    /**
     * Reads the whole config file at GosDeploy.fileOutName as UTF-8, joining lines without
     * separators, and parses it. Any failure, such as a missing file or invalid JSON, is printed
     * and gives null.
     */
    private JSONObject getJsonObject() {
        JSONObject js = null;
        try {
            FileInputStream fis = new FileInputStream(GosDeploy.fileOutName);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            StringBuilder jsbuilder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                jsbuilder.append(line);
            }
            br.close();
            isr.close();
            js = new JSONObject(jsbuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return js;
    }

    /**
     * Builds the confirmation summary and sets what the confirm button will do. The three callers
     * pass all nulls (standard, no app info), nulls plus ID and secret (standard with app info),
     * or api, site, ID and secret (custom, where site may be null).
     */
    protected void quitAlert(final String myapi, final String mysite, final String appid, final String appsecret) {
        final Dialog dialog = new AlertDialog.Builder(this).setView(new EditText(this)).create();
        dialog.setCanceledOnTouchOutside(false);
        // The custom layout is set on the window after show(), once the dialog has installed its
        // own content, so it replaces that content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_gos_deployment);
        LinearLayout llNo = (LinearLayout) window.findViewById(R.id.llNo);
        LinearLayout llSure = (LinearLayout) window.findViewById(R.id.llSure);
        TextView tv_prompt = (TextView) window.findViewById(R.id.tv_prompt);
        StringBuffer sb = new StringBuffer();
        // The standard branch is taken only when both domain arguments are null. The custom caller
        // always passes a non-null API, so it lands in the else branch.
        if (myapi == null && mysite == null) {
            sb.append(getString(R.string.tip4) + "\n\n");
            if (!GosDeploy.appConfig_PersonalCenter_No_Deployment_Domain()) {
                sb.append(getString(R.string.Deployment_by_region) + ":" + "\r\n");
                sb.append(getString(R.string.production_environment) + "\n\n");
            }

            // In this branch the ID and secret are either both null or both valid 32-character
            // strings, so no empty check is needed.
            if (appid != null && appsecret != null) {
                sb.append(getString(R.string.application_info) + ":" + "\r\n");
                sb.append("AppID:\r\n" + appid);
                sb.append("\n" + "AppSecret:\n" + appsecret + "\n\n");
            }

            if (productInfo.size() > 0) {
                sb.append(getString(R.string.production_info) + ":\n");
                for (int i = 0; i < productInfo.size(); i++) {
                    ConcurrentHashMap<String, String> map = productInfo.get(i);
                    String productKey = map.get("productKey");
                    Log.e(TAG, "quitAlert============: " + productKey);
                    String productSecret = map.get("productSecret");
                    sb.append("Product Key:" + "\n" + productKey + "\n");
                    sb.append("Product Secret:" + "\n" + productSecret + "\n");
                }
            }
        } else {
            sb.append(getString(R.string.tip4) + "\n\n");
            if (!GosDeploy.appConfig_PersonalCenter_No_Deployment_Domain()) {
                sb.append(getString(R.string.Custom_deployment) + ":" + "\r\n");
                sb.append(getString(R.string.API_domain) + ":" + myapi + "\n");
                sb.append(getString(R.string.Site_domain) + ":" + mysite + "\n\n");
            }

            // Custom mode may pass two empty strings (the case where the user left both blank).
            // They are left out of the summary here, and the confirm button falls back to the
            // stored prefs.
            if (appid != null && appsecret != null && !appid.isEmpty()) {
                sb.append(getString(R.string.application_info) + ":" + "\r\n");
                sb.append("AppID:\r\n" + appid);
                sb.append("\n" + "AppSecret:\n" + appsecret + "\n\n");
            }

            if (productInfo.size() > 0) {
                sb.append(getString(R.string.production_info) + ":\n");
                for (int i = 0; i < productInfo.size(); i++) {
                    ConcurrentHashMap<String, String> map = productInfo.get(i);
                    String productKey = map.get("productKey");
                    String productSecret = map.get("productSecret");
                    sb.append("Product Key:" + "\n" + productKey + "\n");
                    sb.append("Product Secret:" + "\n" + productSecret + "\n");
                }
            }
        }

        tv_prompt.setText(sb);

        llNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        // Runs only when the user confirms. It starts the SDK with the chosen server and app info,
        // then persists the same choice into the JSON config and reloads it. The SDK listener
        // decides later whether the screen closes.
        llSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ConcurrentHashMap<String, String> appInfo = new ConcurrentHashMap<String, String>();
                ConcurrentHashMap<String, String> serverMap = new ConcurrentHashMap<String, String>();
                // Custom setup. An empty AppID or AppSecret falls back to both stored prefs. If
                // either argument is null, appInfo stays empty. A hidden domain section with no
                // configured site sends no site.
                if (myapi != null) {
                    serverMap.put("openAPIInfo", myapi);
                    if (mysite != null) {
                        serverMap.put("siteInfo", mysite);
                    }
                    if (appid != null && appsecret != null) {
                        if (appid.isEmpty() || appsecret.isEmpty()) {
                            appInfo.put("appId", AppID);
                            appInfo.put("appSecret", APPSecret);
                        } else {
                            appInfo.put("appId", appid);
                            appInfo.put("appSecret", appsecret);
                        }
                    }

                    gizWifiSDK.startWithAppInfo(Deploymentactivity.this, appInfo, productInfo, serverMap, false);
                } else {
                    // Standard path. This local shadows the myapi parameter, which is null here,
                    // and holds the configured domain instead.
                    String myapi = GosDeploy.appConfig_CloudServiceApi();
                    if (myapi != null) {
                        if (myapi.equals("api.gizwits.com") || myapi.equals("usapi.gizwits.com")
                                || myapi.equals("euapi.gizwits.com")) {
                            serverMap.put("openAPIInfo", GosDeploy.appConfig_CloudServiceApi());
                            if (GosDeploy.appConfig_CloudServiceSite() != null) {
                                serverMap.put("siteInfo", GosDeploy.appConfig_CloudServiceSite());
                            }
                        } else {
                            // A configured custom domain is not forwarded in standard mode. The
                            // SDK is started with a null server map.
                            serverMap = null;
                        }
                    } else {
                        serverMap = null;
                    }

                    // A null pair comes from case 0 and uses the stored prefs instead. A non-null
                    // pair from case 1 is always a pair of 32-character strings.
                    if (appid != null && appsecret != null) {
                        appInfo.put("appId", appid);
                        appInfo.put("appSecret", appsecret);
                    } else {
                        appInfo.put("appId", AppID);
                        appInfo.put("appSecret", APPSecret);
                    }
                    Log.e(TAG, "onClick:----- " + serverMap);
                    gizWifiSDK.startWithAppInfo(Deploymentactivity.this, appInfo, productInfo, serverMap, false);
                }

                // The config file is rewritten only if it could be read and parsed. Otherwise the
                // SDK restart above has already happened, but nothing is persisted.
                JSONObject jsonObject = getJsonObject();
                if (jsonObject != null) {
                    try {
                        // num is read when the user confirms, so the branch follows the current
                        // mode, not the mode at entry.
                        if (num == 2) {
                            // get throws JSONException if "appInfo" is missing. The catch below
                            // then skips both saveFile and readJSON.
                            JSONObject object = (JSONObject) jsonObject.get("appInfo");

                            if (object != null) {
                                JSONObject cloud = new JSONObject();
                                // With org.json, putting a null value removes the key, so a null
                                // site leaves "cloudService" without "site".
                                cloud.put("api", myapi);
                                cloud.put("site", mysite);
                                object.put("cloudService", cloud);

                                JSONObject gizwitsInfo = new JSONObject();
                                if (appid != null && appsecret != null) {
                                    if (appid.isEmpty() || appsecret.isEmpty()) {
                                        gizwitsInfo.put("appId", AppID);
                                        gizwitsInfo.put("appSecret", APPSecret);
                                    } else {
                                        gizwitsInfo.put("appId", appid);
                                        gizwitsInfo.put("appSecret", appsecret);
                                    }

                                }
                                object.put("gizwitsInfo", gizwitsInfo);
                            }
                        } else {
                            // Standard mode writes the ID and secret with the same null fallback
                            // used for the SDK call above.
                            JSONObject object = (JSONObject) jsonObject.get("appInfo");
                            if (object != null) {
                                JSONObject gizwitsInfo = new JSONObject();
                                if (appid != null && appsecret != null) {
                                    gizwitsInfo.put("appId", appid);
                                    gizwitsInfo.put("appSecret", appsecret);
                                } else {
                                    gizwitsInfo.put("appId", AppID);
                                    gizwitsInfo.put("appSecret", APPSecret);
                                }

                                // "cloudService" gets the configured API and site only when the
                                // configured API is one of the three standard hosts. For a custom
                                // or missing configured domain it is written as an empty object.
                                JSONObject cloud = new JSONObject();

                                String myapi = GosDeploy.appConfig_CloudServiceApi();
                                if (myapi != null) {
                                    if (myapi.equals("api.gizwits.com") || myapi.equals("usapi.gizwits.com")
                                            || myapi.equals("euapi.gizwits.com")) {
                                        cloud.put("api", GosDeploy.appConfig_CloudServiceApi());
                                        if (GosDeploy.appConfig_CloudServiceSite() != null) {
                                            cloud.put("site", GosDeploy.appConfig_CloudServiceSite());
                                        } else {
                                            if (cloud.has("site")) {
                                                cloud.remove("site");
                                            }
                                        }
                                    }

                                } else {
                                    if (cloud.has("api")) {
                                        cloud.remove("api");
                                    }
                                }

                                object.put("cloudService", cloud);
                                object.put("gizwitsInfo", gizwitsInfo);
                            }
                        }
                        // The edited JSON is saved, then GosDeploy re-reads it, so later
                        // appConfig_* calls return the new values.
                        AssetsUtils.saveFile(jsonObject.toString());
                        GosDeploy.readJSON();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // The dialog closes whether or not the config was written.
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.deployment, menu);
        // Replaces the help item's icon with the drawable returned by ToolUtils.editIcon.
        MenuItem item = menu.findItem(R.id.showhelppage);
        item.setIcon(ToolUtils.editIcon(getResources(), R.drawable.config_help_button));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {

            // The home button goes through back(), so it shows the same unsaved-change prompt as
            // the hardware back key.
            case android.R.id.home:
                back();
                break;

            case R.id.showhelppage:
                intent = new Intent(Deploymentactivity.this, singleDeploy.class);
                startActivity(intent);
                break;
        }
        // Every path returns the superclass result, including the two items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back() either asks for confirmation or finishes. The method returns false for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCommon:
                // Selecting standard mode only moves the dot and sets num. It leaves the domain
                // fields and the panel as they are.
                blurCirclr1.setVisibility(View.VISIBLE);
                blurCirclr2.setVisibility(View.GONE);
                num = 1;

                break;

            case R.id.llCustom:
                // The custom row toggles the domain panel. Opening it always selects mode 2.
                // Collapsing it returns to mode 1 only when both the API and site fields are
                // empty; for example, collapsing with only the site filled keeps mode 2.
                if (llShowdeploy.getVisibility() == View.GONE) {
                    llShowdeploy.setVisibility(View.VISIBLE);
                    ivPush.setBackgroundResource(R.drawable.vir);
                    blurCirclr1.setVisibility(View.GONE);
                    blurCirclr2.setVisibility(View.VISIBLE);
                    num = 2;
                } else {
                    llShowdeploy.setVisibility(View.GONE);
                    ivPush.setBackgroundResource(R.drawable.ori);
                    if (TextUtils.isEmpty(api.getText().toString())
                            && TextUtils.isEmpty(site.getText().toString())) {
                        blurCirclr1.setVisibility(View.VISIBLE);
                        blurCirclr2.setVisibility(View.GONE);
                        num = 1;
                    } else {
                        blurCirclr1.setVisibility(View.GONE);
                        blurCirclr2.setVisibility(View.VISIBLE);
                        num = 2;
                    }

                }

                break;
            case R.id.llProduct:
                // The product list is re-read in onResume after this screen returns.
                Intent intent = new Intent(Deploymentactivity.this, ProductInfoActivity.class);
                startActivityForResult(intent, 111);
                break;

            case R.id.btnConfrim:
                Log.e(TAG, "onClick: " + appid.getText().toString());
                String id = appid.getText().toString();
                String secret = appsecret.getText().toString();
                String myapi = api.getText().toString();
                String mysite = site.getText().toString();
                int isTip = 0;
                // The case code picks the next step: 0 confirms standard mode without app info, 1
                // confirms standard mode with app info, 2 confirms custom mode, and 3 shows the
                // invalid-input tip.
                if (num == 1) {
                    // Mode 1 with an ID needs a secret, and both must be 32 characters, to reach
                    // case 1. Any other combination with an ID gives case 3.
                    if (!id.isEmpty()) {
                        if (secret.isEmpty()) {
                            isTip = 3;
                        } else {
                            if (id.length() == 32 && secret.length() == 32) {
                                isTip = 1;
                            } else {
                                isTip = 3;
                            }
                        }
                    } else {
                        // No ID and no secret stays at case 0. No ID with a secret of any length
                        // other than 32 gives case 3. No ID with a 32-character secret also stays
                        // at case 0, so that secret is not passed on.
                        if (secret.isEmpty()) {
                            isTip = 0;
                        } else {
                            if (secret.length() != 32) {
                                isTip = 3;
                            }
                        }
                    }
                }

                if (num == 2) {
                    // When the domain section is hidden, the configured domains are used in place
                    // of the field values. A null configured API then fails the empty check below.
                    if (GosDeploy.appConfig_PersonalCenter_No_Deployment_Domain()) {
                        myapi = GosDeploy.appConfig_CloudServiceApi();
                        mysite = GosDeploy.appConfig_CloudServiceSite();
                    }
                    if (TextUtils.isEmpty(myapi)) {
                        alertTips(Deploymentactivity.this, getString(R.string.no_api));
                        // This break leaves the outer switch, so no confirmation dialog is shown
                        // without an API domain.
                        break;
                    } else {
                        if (!id.isEmpty()) {
                            if (secret.isEmpty()) {
                                isTip = 3;
                            } else {
                                if (id.length() == 32 && secret.length() == 32) {
                                    isTip = 2;
                                } else {
                                    isTip = 3;
                                }
                            }
                        } else {
                            // Custom mode accepts both fields empty as case 2. The confirm handler
                            // then replaces the empty pair with the stored prefs.
                            if (secret.isEmpty()) {
                                isTip = 2;
                            } else {
                                isTip = 3;
                            }
                        }
                    }
                }
                switch (isTip) {
                    case 0:
                        quitAlert(null, null, null, null);
                        break;
                    case 1:
                        quitAlert(null, null, id, secret);
                        break;
                    case 2:
                        quitAlert(myapi, mysite, id, secret);
                        break;
                    case 3:
                        alertTips(Deploymentactivity.this, getString(R.string.tip3));
                        break;
                    default:
                        break;
                }

                break;

            default:
                break;
        }

    }

    /**
     * One-button message dialog. It uses the same pattern of setting the layout after show() as
     * quitAlert, and its button only dismisses.
     */
    protected void alertTips(Context context, String content) {
        final Dialog dialog = new AlertDialog.Builder(context).setView(new EditText(context)).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_gos_tip);
        LinearLayout llSure = (LinearLayout) window.findViewById(R.id.llSure);
        TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
        tvContent.setText(content);
        llSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Exit confirmation shown by back() when the form differs from the state at entry. Confirming
     * closes the screen without applying or saving anything.
     */
    protected void quitAlert() {
        final Dialog dialog = new AlertDialog.Builder(this).setView(new EditText(this)).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_gos_quit);
        LinearLayout llNo = (LinearLayout) window.findViewById(R.id.llNo);
        LinearLayout llSure = (LinearLayout) window.findViewById(R.id.llSure);
        TextView tv_prompt = (TextView) window.findViewById(R.id.tv_prompt);
        tv_prompt.setText(getResources().getString(R.string.tip1));

        TextView tvTitle = (TextView) window.findViewById(R.id.textView3);
        tv_prompt.setText(getResources().getString(R.string.tip1));
        tvTitle.setText(getString(R.string.exit_setting));
        tv_prompt.setGravity(Gravity.CENTER_HORIZONTAL);

        llNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        llSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void back() {
        // The stored mode always exists, because initData puts "num" before the views are built.
        int oldnum = Integer.parseInt(oldMap.get("num"));
        String myappid = appid.getText().toString();
        String myappsecret = appsecret.getText().toString();
        String myapi = api.getText().toString();
        String mysite = site.getText().toString();
        boolean isTip = false;
        // Every field compares the same way. A field prefilled at entry counts as changed if it is
        // now empty or different, and an unprefilled field counts as changed if it now has text.
        // For example, clearing a prefilled ID sets isTip.
        if (oldnum == num) {
            if (oldMap.containsKey("appid")) {
                if (myappid.isEmpty()) {
                    isTip = true;
                } else {
                    if (!oldMap.get("appid").equals(myappid)) {
                        isTip = true;
                    }
                }

            } else {
                if (!myappid.isEmpty()) {
                    isTip = true;
                }
            }

            if (oldMap.containsKey("appsecret")) {
                if (myappsecret.isEmpty()) {
                    isTip = true;
                } else {
                    if (!oldMap.get("appsecret").equals(myappsecret)) {
                        isTip = true;
                    }
                }

            } else {
                if (!myappsecret.isEmpty()) {
                    isTip = true;
                }
            }

            // The domain fields are compared only when the screen opened in custom mode. In mode 1
            // they started empty and are not checked.
            if (oldnum == 2) {
                if (oldMap.containsKey("api")) {
                    if (myapi.isEmpty()) {
                        isTip = true;
                    } else {
                        if (!oldMap.get("api").equals(myapi)) {
                            isTip = true;
                        }
                    }

                } else {
                    if (!myapi.isEmpty()) {
                        isTip = true;
                    }
                }

                if (oldMap.containsKey("site")) {
                    if (mysite.isEmpty()) {
                        isTip = true;
                    } else {
                        if (!oldMap.get("site").equals(mysite)) {
                            isTip = true;
                        }
                    }

                } else {
                    if (!mysite.isEmpty()) {
                        isTip = true;
                    }
                }
            }

        } else {
            // Any mode switch, for example from 1 to 2 and even with empty fields, always counts
            // as a change.
            isTip = true;
        }

        // No change closes the screen directly, and any change asks first through the exit dialog.
        if (isTip) {
            quitAlert();
        } else {
            finish();
        }
    }
}
