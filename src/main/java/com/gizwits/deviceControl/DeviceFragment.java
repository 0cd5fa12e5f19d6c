/*
 * Shows a central-control gateway's sub-devices in a slide-to-delete list and its scenes in a
 * horizontal strip, and keeps that strip saved per gateway in SharedPreferences under the
 * gateway's MAC address. Lifecycle calls (onCreateView through lazyLoad, and onResume) post
 * message 666 to the instance handler `hand`. That message reloads or seeds the saved scene maps,
 * then posts 123 to refresh the sub-devices and 222 to reconcile the strip with the SDK's gateway
 * scene list. SDK callbacks feed the same handler: gateway status and sub-device updates,
 * scene-list updates, and subscription results that open a control screen. Deleting a sub-device
 * stores the device and its matching schedules in CenterControlSubDeviceListActivity statics and
 * posts 333 to the static `handler`, which deletes the first collected schedule or, once none
 * remain, the sub-device itself. onPause writes the strip back under the same MAC key that 666
 * reads.
 */
package com.gizwits.deviceControl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.gizwits.centerControl.scene.DeviceSceneSettingActivty;
import com.gizwits.centerControl.scene.IntelligentSceneActivty;
import com.gizwits.centerControl.scene.StringListUtils;
import com.gizwits.gizwifisdk.api.GizDeviceGroup;
import com.gizwits.gizwifisdk.api.GizDeviceGroupCenter;
import com.gizwits.gizwifisdk.api.GizDeviceScene;
import com.gizwits.gizwifisdk.api.GizDeviceSceneCenter;
import com.gizwits.gizwifisdk.api.GizDeviceSceneItem;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerCenter;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerGateway;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerSuper;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerTask;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizDeviceSceneStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSceneCenterListener;
import com.gizwits.gizwifisdk.listener.GizDeviceSceneListener;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.opensource.appkit.CommonModule.GosDeploy;
import com.gizwits.opensource.appkit.utils.AssetsUtils;
import com.gizwits.opensource.appkit.view.SlideListView2;
import com.gizwits.opensource.appkit.view.VerticalSwipeRefreshLayout;
import com.gizwits.utils.ToolUtils;
import com.gizwits.view.Loading;
import com.velrotro.wifidemo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class DeviceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    private static final String TAG = "DeviceFragment";
    private View contextView;
    private SlideListView2 slideListView;
    /**
     * Copy of the gateway's sub-device list, refilled only by message 123. It backs myadapter, so
     * list positions are offset by the one or two header rows added in initEvent.
     */
    private List<GizWifiDevice> mySubDevicelist = new ArrayList<>();
    private myadapter adapter;
    /**
     * Public static flag flipped by a long press on the scene strip. lazyLoad, onResume and the
     * reconcile step for a vanished scene all reset it to false.
     */
    public static boolean isDelete = false;

    private LinearLayout llMore, llLeftMore, llAdd, llActionModule;
    private RelativeLayout rlDeviceList;
    private LinearLayout llNoDevice;
    // 新建场景
    private LinearLayout llScene;

    private View headerView;
    private ProgressDialog progressDialog;
    private static GizWifiDevice device = null;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Width in pixels handed to RecyclerAdapter for each scene item: a quarter of the screen
     * width, computed once in initEvent.
     */
    private int width;
    /**
     * Scene strip entries, each a map with "name", "icon" and "id". A negative id (-1 to -4) marks
     * one of the four built-in placeholders; any other id is an SDK scene ID, stored either as an
     * Integer or as the SDK's String. The same map objects can also sit in listfalse.
     */
    private List<Map<String, Object>> allList = new ArrayList<>();
    /**
     * Latest scenes reported for the gateway, either read from the SDK cache in 666 or pushed by
     * didUpdateScenes. Message 222 reconciles allList against it.
     */
    private List<GizDeviceScene> scenesList = new ArrayList<>();
    /**
     * Placeholder entries still shown in the strip. They are the same map objects as in allList,
     * so when a real scene gives a placeholder a positive id, the next 222 drops it from here.
     */
    private List<Map<String, Object>> listfalse = new ArrayList<>();
    private SharedPreferences spf;
    /**
     * Distinct scene names in strip order, rebuilt at the end of every 222. They are shared with
     * RecyclerAdapter and passed as the "names" extra when a new scene is created.
     */
    List<String> defaultNames = new ArrayList<>();

    /**
     * Gateway taken from the fragment arguments. It is static so the static handler can delete
     * schedules and sub-devices through it.
     */
    private static GizWifiCentralControlDevice centralControlDevice;
    /**
     * Set just before a setSubscribe call so that only a subscription started by a tap opens a
     * control screen in didSetSubscribe. It is cleared once that screen has been started.
     */
    private boolean isSkip = false;
    private List<GizDeviceSchedulerGateway> times;
    /**
     * Loading dialog created in initprogressbar. It is static because the static handler's 444
     * case dismisses it, so it must exist before that message arrives.
     */
    private static Loading loading;
    private List<GizDeviceSchedulerSuper> schedulers = new ArrayList<>();
    private boolean isDeleteScheduler = false;
    /**
     * Marks that a sub-device delete has been sent. A failed didUpdateSubDevices shows the
     * delete-failed toast only while this is true, and both the success and failure paths clear
     * it.
     */
    private static boolean deleteDevice = false;
    private boolean isDelete1;
    /**
     * True only while 666 rebuilds allList from the saved string. The RecyclerView touch listener
     * returns it, so touches are swallowed during that rebuild.
     */
    private boolean mIsRefreshing;
    private VerticalSwipeRefreshLayout mSwipeLayout;
    /**
     * Guards lazyLoad so message 666 is posted only after onCreateView has built the views.
     * onDestroyView sets it back to false.
     */
    private boolean isPrepared = false;


    /**
     * Static main-thread handler for the sub-device delete sequence (333) and for closing the
     * loading dialog (444). It reads the delete state from CenterControlSubDeviceListActivity
     * statics rather than from this fragment.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {


                // Each 333 deletes only the first collected schedule. The sub-device itself is
                // deleted only when a 333 arrives with the collected list empty. At that point
                // scheduleType returns to 0, and deleteDevice lets didUpdateSubDevices report a
                // failed delete.
                case 333:
                    if (CenterControlSubDeviceListActivity.schedulers.size() > 0) {
                        Log.e(TAG, "handleMessage: 删除几次-------");
                        GizDeviceSchedulerCenter.deleteScheduler(null, null,
                                centralControlDevice, CenterControlSubDeviceListActivity.schedulers.get(0));

                    } else {
                        CenterControlSubDeviceListActivity.scheduleType = 0;
                        Log.e(TAG, "handleMessage: 删除子设备");
                        // 定时都没了再去删除子设备
                        centralControlDevice.deleteSubDevice(CenterControlSubDeviceListActivity.device);
                        deleteDevice = true;
                    }
                    break;


                case 444:
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }
                    break;
            }
        }
    };




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_device, container, false);
        initData();
        initView();
        initEvent();
        isPrepared = true;
        lazyLoad();
        return contextView;

    }

    @Override
    public void onResume() {
        super.onResume();
        CenterControlSubDeviceListActivity.isdeviceListener = true;
        isDelete = false;
        // =====================场景列表===========================
        GizDeviceSceneCenter.setListener(listener);
        if (centralControlDevice != null) {
            centralControlDevice.setListener(centralControlListener);
        }
        hand.sendEmptyMessage(666);
        Log.e(TAG, "onResume: device---------------");
    }

    /**
     * Requires a "device" Parcelable in the arguments. The "set" preferences file holds one saved
     * scene string per gateway MAC address.
     */
    private void initData() {
        centralControlDevice = getArguments().getParcelable("device");
        spf = getActivity().getSharedPreferences("set", Context.MODE_PRIVATE);
        CenterControlSubDeviceListActivity.isdeviceListener = true;
    }

    private void initView() {
        llScene = (LinearLayout) contextView.findViewById(R.id.llScene);
        mSwipeLayout = (VerticalSwipeRefreshLayout) contextView.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mRecyclerView = (RecyclerView) contextView.findViewById(R.id.recyclerview);
        rlDeviceList = (RelativeLayout) contextView.findViewById(R.id.rlDeviceList);
        llActionModule = (LinearLayout) contextView.findViewById(R.id.llActionModule);
        slideListView = (SlideListView2) contextView.findViewById(R.id.slideListView1);
        llMore = (LinearLayout) contextView.findViewById(R.id.llMore);
        llLeftMore = (LinearLayout) contextView.findViewById(R.id.llLeftMore);
        slideListView.initSlideMode(SlideListView2.MOD_RIGHT);
        llAdd = (LinearLayout) contextView.findViewById(R.id.llAdd);
    }

    /**
     * Gives the ListView a fixed height equal to the sum of its rows' measured heights plus the
     * dividers between them. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 =
     * 304 px. initEvent calls it after the headers and adapter are set, and getAdapter then
     * returns the header-wrapping adapter, so the header rows are counted too.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Creates the shared loading dialog and shows a progress dialog. The progress dialog is
     * dismissed here only if the gateway is already Controlled; otherwise didUpdateNetStatus
     * dismisses it when that status arrives.
     */
    private void initprogressbar() {
        loading = new Loading(getActivity(), R.style.CustomDialog);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(this.getResources().getString(R.string.waitfordevice));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        if (centralControlDevice != null) {
            Log.e(TAG, "initprogressbar: " + centralControlDevice.getNetStatus());
            if (centralControlDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Wires up both lists and every click handler. It relies on centralControlDevice from
     * initData, and it must finish before message 123 runs, because createTitleHeaderView sets
     * llNoDevice here.
     */
    private void initEvent() {
        // 初始化loading加载中
        initprogressbar();
        adapter = new myadapter();

        // The title header always comes first and the gateway header second when data points are
        // shown. A sub-device at list index 0 therefore sits at position 1 or 2, which the item
        // click handler subtracts.
        slideListView.addHeaderView(createTitleHeaderView());
        if (GosDeploy.appConfig_Gateway_ShowDataPoint())
            slideListView.addHeaderView(createDeviceHeaderView());
        slideListView.setAdapter(adapter);

        setListViewHeightBasedOnChildren(slideListView);
        // With gateway scenes turned off, the scene strip is hidden and the device list's margins
        // are set to zero so it takes the freed space.
        if (!GosDeploy.appConfig_Gateway_Scene()) {
            llActionModule.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(rlDeviceList.getLayoutParams());
            lp.setMargins(0, 0, 0, 0);// 4个参数按顺序分别是左上右下
            rlDeviceList.setLayoutParams(lp);
        }
        // 设置recyclerview item宽度
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // 屏幕宽度（像素）
        width = (metric.widthPixels - AssetsUtils.diptopx(getActivity(), 0)) / 4;
        // 设置recyclerviewLayoutManager
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Without a gateway no adapter is built, so the RecyclerView is given a null adapter.
        if (centralControlDevice != null) {
            mAdapter = new RecyclerAdapter(getActivity(), allList, scenesList, centralControlDevice, defaultNames, width);
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mRecyclerView, new RecyclerItemClickListener
                .OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
            }

            // 长按切换删除状态
            @Override
            public void onItemLongClick(View view, int position) {
                Log.e(TAG, "onItemLongClick: 长按点击触发------------");
                if (isDelete) {
                    isDelete = false;
                } else {
                    isDelete = true;
                }
                mAdapter.notifyDataSetChanged();
            }
        }));
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 获取第一个和最后一个可见的ItemPosition
                int firstVisible = mLinearLayoutManager.findFirstVisibleItemPosition();
                int lastVisible = mLinearLayoutManager.findLastVisibleItemPosition();
                if (firstVisible <= 0) {
                    llLeftMore.setVisibility(View.GONE);
                    llMore.setVisibility(View.VISIBLE);
                } else if (lastVisible >= mAdapter.getItemCount() - 1) {
                    llLeftMore.setVisibility(View.VISIBLE);
                    llMore.setVisibility(View.GONE);
                } else {
                    llLeftMore.setVisibility(View.GONE);
                    llMore.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx>0 则表示向右滑动,dx<0表示向左滑动
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }

            }
        });
        // With gateway scenes turned off, "add" goes straight to adding a sub-device. Otherwise
        // AlertAdd offers both adding a sub-device and adding a scene.
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GosDeploy.appConfig_Gateway_Scene()) {
                    Intent intent = new Intent(getActivity(), AddSubDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("centralControl", centralControlDevice);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    AlertAdd();
                }
            }
        });

        slideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Maps a tapped row back to its sub-device by removing the header offset. For example,
            // with the data-point header, position 2 becomes index 0; positions 0 and 1 fall
            // outside the range and leave clickedDevice null. ToolUtils.noDoubleClick filters
            // repeated taps.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (ToolUtils.noDoubleClick()) {
                    if (mySubDevicelist.size() > 0) {
                        Log.e(TAG, "onItemClick  mySubDevicelist------: " + mySubDevicelist.size());
                        GizWifiDevice clickedDevice = null;
                        if (GosDeploy.appConfig_Gateway_ShowDataPoint()) {
                            if ((position - 2) >= 0 && (position - 2) < mySubDevicelist.size()) {
                                clickedDevice = mySubDevicelist.get(position - 2);
                            }
                        } else {
                            if ((position - 1) >= 0 && (position - 1) < mySubDevicelist.size()) {
                                clickedDevice = mySubDevicelist.get(position - 1);
                            }
                        }
                        final GizWifiDevice device = clickedDevice;
                        if (device != null) {
                            // Setting deviceListener here ensures the subscription result reaches
                            // didSetSubscribe below, which opens the control screen.
                            device.setListener(deviceListener);
                            Log.e(TAG, "onResume3333333: " + (deviceListener.hashCode()));
                            // 设置自动订阅
                            boolean isAuto = false;
                            Log.e(TAG, "onItemClick: ---------------------------------");
                            List<Map<String, String>> productList = GosDeploy.appConfig_ProductList();
                            for (Map<String, String> productMap : productList) {
                                String productkey = device.getProductKey();
                                for (Iterator it = productMap.entrySet().iterator(); it.hasNext(); ) {
                                    Map.Entry entry = (Map.Entry) it.next();
                                    if (productkey.equals(entry.getKey())) {
                                        isAuto = true;
                                        Log.e(TAG, "onItemClick: 开始订阅");
                                        isSkip = true;
                                        device.setSubscribe(entry.getValue().toString(), true);
                                    }
                                }
                            }

                            // Prompts for a value only when the device is an online, unbound
                            // sub-device with a DID and was not auto-subscribed. Every other case
                            // subscribes directly with a null first argument.
                            if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline && !TextUtils.isEmpty(device.getDid())
                                    && !device.isBind() && device.getProductType() == GizWifiDeviceType.GizDeviceSub) {
                                if (!isAuto) {
                                    final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(new EditText(
                                            getActivity())).create();
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    Window window = dialog.getWindow();
                                    window.setContentView(R.layout.alert_gos_edit_name);
                                    TextView title = (TextView) window.findViewById(R.id.tvTitle);
                                    title.setText(getResources().getString(R.string.pleaseenterps));
                                    final EditText remarkname = (EditText) window.findViewById(R.id.remarkname);
                                    remarkname.setHint(getResources().getString(R.string.pleaseenter32ps));
                                    LinearLayout llyes = (LinearLayout) window.findViewById(R.id.llSure);
                                    LinearLayout llno = (LinearLayout) window.findViewById(R.id.llNo);
                                    llno.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    llyes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String ps = remarkname.getText().toString();
                                            // Only input exactly 32 characters long is accepted;
                                            // anything else shows the psiserror toast and leaves
                                            // the dialog open. Before the dialog closes, the soft
                                            // keyboard is hidden using the activity window's
                                            // token.
                                            if (!TextUtils.isEmpty(ps) && ps.length() == 32) {
                                                device.setSubscribe(remarkname.getText().toString(), true);
                                                isSkip = true;
                                                View view = getActivity().getWindow().peekDecorView();
                                                if (view != null) {
                                                    InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context
                                                            .INPUT_METHOD_SERVICE);
                                                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                }
                                                dialog.dismiss();
                                            } else {
                                                Toast.makeText(getActivity(), getResources().getString(R
                                                        .string.psiserror), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }

                            } else {
                                // Subscribes without a value only if the product-list loop above
                                // did not already subscribe this device.
                                if (!isAuto) {
                                    Log.e(TAG, "onItemClick: 订阅-----");
                                    device.setSubscribe(null, true);
                                    isSkip = true;
                                }
                            }

                        }

                    }
                }

            }
        });

        // Opens the intelligent-scene screen for this gateway; noDoubleClick keeps a double tap
        // from starting it twice.
        llScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ToolUtils.noDoubleClick()) {
                    Intent intent = new Intent(getActivity(), IntelligentSceneActivty.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("device", centralControlDevice);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }

            }
        });

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 刷新数据期间拦截触摸事件
                return mIsRefreshing;
            }

        });

    }


    /**
     * Builds the header row that stands for the gateway itself, with its delete button hidden. The
     * status text and icon are grey for Offline, lit for Online or Controlled, and left as
     * inflated for any other status. Tapping the row opens DeviceControlActivity for the gateway
     * with request code 1.
     */
    private View createDeviceHeaderView() {
        headerView = LayoutInflater.from(slideListView.getContext()).inflate(R.layout.item_gos_subdevice_list, null);
        RelativeLayout rlDevice = (RelativeLayout) headerView.findViewById(R.id.rl_device);
        TextView tvDeviceName = (TextView) headerView.findViewById(R.id.tvDeviceName);
        TextView tvDeviceMac = (TextView) headerView.findViewById(R.id.tvDeviceMac);
        RelativeLayout delete1 = (RelativeLayout) headerView.findViewById(R.id.delete1);
        delete1.setVisibility(View.GONE);
        if (centralControlDevice != null) {
            // The alias is shown when set; otherwise the product name is used.
            if (!TextUtils.isEmpty(centralControlDevice.getAlias())) {
                tvDeviceName.setText(centralControlDevice.getAlias());
            } else {
                tvDeviceName.setText(centralControlDevice.getProductName());
            }
            ImageView ivLeft = (ImageView) headerView.findViewById(R.id.imgLeft);
            rlDevice.setPadding(0, 0, 0, 0);
            if (centralControlDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
                if (GosDeploy.appConfig_DisplayMac()) {
                    tvDeviceMac.setText(centralControlDevice.getMacAddress());
                } else {
                    tvDeviceMac.setText(getString(R.string.device_offline));
                }
                if (centralControlDevice.isLAN()) {
                    ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.device_icon_grey_pk));
                } else {
                    ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.device_icon_grey_pk_not));
                }
            } else if (centralControlDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled || centralControlDevice
                    .getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                if (GosDeploy.appConfig_DisplayMac()) {
                    tvDeviceMac.setText(centralControlDevice.getMacAddress());
                } else {
                    tvDeviceMac.setText(getString(R.string.device_online));
                }
                if (centralControlDevice.isLAN()) {
                    ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.device_icon_light_pk));
                } else {
                    ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.device_icon_light_pk_not));
                }
            }

            rlDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DeviceControlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("GizWifiDevice", centralControlDevice);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            });
        }
        return headerView;
    }

    // 中控设备回调
    GizWifiCentralControlDeviceListener centralControlListener = new GizWifiCentralControlDeviceListener() {

        /** 设备网络状态改变后的事件回调 */
        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
            super.didUpdateNetStatus(device, netStatus);
            // Ignored while isdeviceListener is off, which is between onPause and the next resume
            // or lazyLoad. Controlled closes the progress dialog and reloads both lists through
            // 666. Any other status finishes the hosting activity, but only while the fragment is
            // still attached.
            if (CenterControlSubDeviceListActivity.isdeviceListener) {
                Log.e(TAG, "didUpdateNetStatus: " + netStatus);
                if (netStatus == GizWifiDeviceNetStatus.GizDeviceControlled) {
                    progressDialog.dismiss();
                    hand.sendEmptyMessage(666);
                } else {
                    if (getActivity() != null)
                        getActivity().finish();

                }
            }
        }

        /** 中控设备获取子设备列表回调 */
        @Override
        public void didUpdateSubDevices(GizWifiCentralControlDevice device, GizWifiErrorCode result, List<GizWifiDevice> subDeviceList) {
            super.didUpdateSubDevices(device, result, subDeviceList);
            // A successful update only posts 123, which recopies the gateway's current sub-device
            // list. A failure shows the delete-failed toast only if a delete from the 333 sequence
            // is pending.
            if (CenterControlSubDeviceListActivity.isdeviceListener) {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                Log.e(TAG, "接收到子设备信息:-------- " + subDeviceList);
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    // 发消息更新
                    hand.sendEmptyMessage(123);
                    deleteDevice = false;
                    if (subDeviceList != null) {
                        Log.e(TAG, "didUpdateSubDevices:-------- " + subDeviceList.size());
                    }

                } else {
                    if (deleteDevice) {
                        Toast.makeText(getContext(), getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                        deleteDevice = false;
                    }

                    Log.e(TAG, "didUpdateSubDevices:" + result);
                }
            }

        }


    };


    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause:------------ ");
        CenterControlSubDeviceListActivity.isdeviceListener = false;
        String ss = StringListUtils.ListToString(allList);
        if (centralControlDevice != null) {
            String key = centralControlDevice.getMacAddress().toString();
            spf.edit().putString(key, ss).commit();
        }
    }

    /**
     * Receives subscription results, directly from a tap or forwarded by the per-row listener set
     * in getView.
     */
    GizWifiDeviceListener deviceListener = new GizWifiDeviceListener() {

        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            super.didSetSubscribe(result, device, isSubscribed);
            Log.e(TAG, "didSetSubscribe: " + result);
            // A success opens a control screen only when a tap set isSkip. When the app's package
            // name contains the fragment checked below, the sub-device control screen is used;
            // otherwise DeviceControlActivity is used. Both get the device and the gateway, and
            // both use request code 1. A failure shows the raw error code only for a bound device.
            if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
                if (isSkip) {
                    Intent intent = null;
                    if (getContext().getPackageName().contains("com.toledstory")) {
                        intent = new Intent(getActivity(), SubDeviceControlActivity.class);
                    }
                    if (intent == null) {
                        intent = new Intent(getActivity(), DeviceControlActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("GizWifiDevice", device);
                    bundle.putParcelable("centralControlDevice", centralControlDevice);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    isSkip = false;
                }
            } else {
                if (device.isBind()) {
                    Toast.makeText(getActivity(), "" + result, 2000).show();
                }
            }
        }

    };

    // 智能场景列表
    GizDeviceSceneCenterListener listener = new GizDeviceSceneCenterListener() {
        // Only a successful, non-null scene list is applied. It replaces scenesList in place,
        // because RecyclerAdapter holds the same list, and posts 222 to reconcile the strip.
        @Override
        public void didUpdateScenes(GizWifiDevice sceneOwner, GizWifiErrorCode result, List<GizDeviceScene> sceneList) {
            super.didUpdateScenes(sceneOwner, result, sceneList);
            if (CenterControlSubDeviceListActivity.isdeviceListener) {
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    if (sceneList != null) {
                        scenesList.clear();
                        scenesList.addAll(sceneList);
                        hand.sendEmptyMessage(222);
                        Log.e(TAG, "didUpdateScenes:刷新出的数量为 " + sceneList.size() + allList.size());

                    }
                }
            }

        }
    };


    @Override
    protected void lazyLoad() {
        isDelete = false;
        CenterControlSubDeviceListActivity.isdeviceListener = true;
        Log.e(TAG, "lazyLoad: 设备----------开始加载数据");
        if (!isPrepared) {
            return;
        }
        hand.sendEmptyMessage(666);
    }

    @Override
    public void onDestroyView() {
        // Once the view is gone, lazyLoad stops posting 666 until onCreateView sets isPrepared
        // again.
        super.onDestroyView();
        isPrepared = false;
    }

    //在主线程中定义Handle,来接收消息并处理消息
    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    if (centralControlDevice != null) {
                        String key = centralControlDevice.getMacAddress().toString();
                        // The saved strip string is keyed by the gateway MAC. A null result means
                        // this gateway has no saved strip yet.
                        String scenes = spf.getString(key, null);
                        if (scenes == null) {
                            // The placeholder names come from string resources, so seeding waits
                            // until the fragment is attached. It appends four placeholders with
                            // ids -1 to -4 and saves them right away, so the next 666 takes the
                            // saved-string branch.
                            if (isAdded()) {
                                String[] name = new String[]{getString(R.string.go_home), getString(R.string.leaving), getString(R.string
                                        .get_up), getString(R.string.sleep)};
                                int[] icon = new int[]{R.drawable.gethome, R.drawable.leave, R.drawable.getup, R.drawable.sleep};
                                int[] id = new int[]{-1, -2, -3, -4};
                                listfalse.clear();
                                for (int i = 0; i < 4; i++) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("name", name[i]);
                                    map.put("icon", icon[i]);
                                    map.put("id", id[i]);
                                    listfalse.add(map);
                                }
                                for (int i = 0; i < listfalse.size(); i++) {
                                    allList.add(listfalse.get(i));
                                }
                                Log.e(TAG, "handleMessage:这里是alllist的数量确认 " + allList.size());
                                String ss = StringListUtils.ListToString(allList);
                                // 设置子设备目录下的场景
                                spf.edit().putString(key, ss).commit();
                                Log.e(TAG, "handleMessage:----------------- 这里执行了一次");

                            }
                        } else {
                            // Rebuilds allList from the saved string. Entries without an "id" are
                            // dropped. Entries with a negative id are also put back into listfalse
                            // as placeholders. An entry that is not a HashMap throws
                            // ClassCastException and is skipped alone.
                            List<Object> storedList = StringListUtils.StringToList(scenes);
                            allList.clear();
                            mIsRefreshing = true;
                            listfalse.clear();
                            for (int i = 0; i < storedList.size(); i++) {
                                try {
                                    HashMap<String, Object> map = (HashMap<String, Object>) storedList.get(i);
                                    if (map != null) {
                                        if (map.get("id") != null) {
                                            int id = Integer.parseInt(map.get("id").toString());
                                            Log.e(TAG, "回来后:---- " + map.get("name") + "--id----" + id);
                                            if (id < 0) {
                                                listfalse.add(map);
                                            }
                                            allList.add(map);
                                        }
                                    }

                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.e(TAG, "handleMessagea   allList-----" + allList.size() + "-----------listfalse" + listfalse.size());
                        }

                        // Posts 123 only when the gateway already has a sub-device list, because
                        // 123 copies it without a null check.
                        if (centralControlDevice.getSubDeviceList() != null) {
                            hand.sendEmptyMessage(123);
                        }
                        scenesList.clear();
                        // Takes the scenes from the SDK's gateway cache rather than waiting for
                        // didUpdateScenes, then reconciles the strip at once through 222.
                        List<GizDeviceScene> sceneList = GizDeviceSceneCenter.getSceneListGateway(centralControlDevice);
                        if (sceneList != null) {
                            scenesList.addAll(sceneList);
                            Log.e(TAG, "handleMessage:700行 " + sceneList.size());
                        }
                        hand.sendEmptyMessage(222);
                        // The "more" hint is shown only when the strip holds more than four
                        // entries.
                        if (allList.size() > 4) {
                            llMore.setVisibility(View.VISIBLE);
                        } else {
                            llMore.setVisibility(View.GONE);
                        }
                        mIsRefreshing = false;

                    }
                    break;
                case 222:
                    // 去掉静态项集合中已有真实id的项
                    for (int i = listfalse.size() - 1; i >= 0; i--) {
                        Map<String, Object> map = listfalse.get(i);
                        Log.e(TAG, "handleMessage: " + map.get("id"));
                        String id = map.get("id").toString();
                        if (Integer.parseInt(id) > 0) {
                            listfalse.remove(i);
                        }
                    }
                    Log.e(TAG, "handleMessage  scenesList----: " + String.valueOf(scenesList));
                    Log.e(TAG, "handleMessage  allList----: " + String.valueOf(allList));
                    Log.e(TAG, "handleMessage  listfalse----: " + String.valueOf(listfalse));
                    Log.e(TAG, "sceneList" + scenesList.size() + "listfalse: " + listfalse.size() + "allList" + allList.size());
                    // Chooses between updating and adding. If the real scenes plus the remaining
                    // placeholders fit within allList, nothing new has appeared; otherwise at
                    // least one scene is missing from the strip. For example, 1 scene + 4
                    // placeholders = 5 > 4 entries leads to the add branch; after that scene takes
                    // a placeholder, 1 + 3 = 4 ≤ 4 leads to the update branch.
                    if (scenesList.size() + listfalse.size() <= allList.size()) {
                        Log.e(TAG, "allList 的具体情况: " + String.valueOf(allList));
                        // Removes duplicate entries by map equality, keeping the first occurrence,
                        // but only when there are fewer scenes than entries.
                        if (scenesList.size() < allList.size()) {
                            List<Map<String, Object>> list = new ArrayList<>();
                            for (int i = 0; i < allList.size(); i++) {
                                if (list.contains(allList.get(i))) {
                                } else {
                                    list.add(allList.get(i));
                                }
                            }
                            allList.clear();
                            allList.addAll(list);
                        }
                        // Entries to delete are collected and removed after the loop, so that
                        // removing them does not shift the indices being walked.
                        List<Map<String, Object>> removeList = new ArrayList<>();
                        // 如果删除了一个或者勾选了修改命名
                        for (int i = 0; i < allList.size(); i++) {
                            // 删除下一个时的集合可能是原来allList 就应该遍历新的集合来审查是否修改或者是删除
                            Map<String, Object> map = allList.get(i);
                            Log.e(TAG, "到底跑了什么: " + map + "----------" + i);
                            int id = Integer.parseInt(map.get("id").toString());
                            String storedName = "";
                            if (map.get("name") != null) {
                                storedName = map.get("name").toString();
                            }
                            String name = null;

                            Log.e(TAG, "handleMessage:这里走的是删除或者修改id" + id);
                            // An id of zero or more is treated as a real SDK scene, which must
                            // still exist in scenesList or be reverted or removed.
                            if (id >= 0) {
                                boolean isFound = false;
                                // With no SDK scenes at all, the whole strip is reset to the four
                                // placeholders. The loop then carries on over these fresh entries,
                                // which all take the negative-id branch below.
                                if (scenesList.size() == 0) {
                                    // 清空
                                    allList.clear();
                                    // 全部删除
                                    String[] names = new String[]{getString(R.string.go_home), getString(R.string.leaving), getString(R.string
                                            .get_up), getString(R.string.sleep)};
                                    int[] icons = new int[]{R.drawable.gethome, R.drawable.leave, R.drawable.getup, R.drawable.sleep};
                                    int[] ids = new int[]{-1, -2, -3, -4};
                                    listfalse.clear();
                                    for (int j = 0; j < 4; j++) {
                                        Map<String, Object> placeholder = new HashMap<>();
                                        placeholder.put("name", names[j]);
                                        placeholder.put("icon", icons[j]);
                                        placeholder.put("id", ids[j]);
                                        listfalse.add(placeholder);
                                    }
                                    for (int j = 0; j < listfalse.size(); j++) {
                                        allList.add(listfalse.get(j));
                                    }

                                } else {
                                    // Finds the entry's scene by numeric id and renames the entry.
                                    // One of the four known scene names, in either Chinese or
                                    // English, becomes the current locale's string; any other name
                                    // is copied from the SDK as is.
                                    for (int j = 0; j < scenesList.size(); j++) {
                                        GizDeviceScene s = scenesList.get(j);
                                        String scenename = s.getSceneName();

                                        int sceneid = Integer.parseInt(s.getSceneID());
                                        if (isAdded()) {
                                            if (scenename.equals("回家") || scenename.equals("Back home")) {
                                                name = getString(R.string.go_home);
                                            } else if (scenename.equals("离家") || scenename.equals("Leave home")) {
                                                name = getString(R.string.leaving);
                                            } else if (scenename.equals("起床") || scenename.equals("Wake up")) {
                                                name = getString(R.string.get_up);
                                            } else if (scenename.equals("睡眠") || scenename.equals("Sleep")) {
                                                name = getString(R.string.sleep);
                                            } else {
                                                name = null;
                                            }
                                        }
                                        if (id == sceneid) {
                                            isFound = true;
                                            Log.e(TAG, "handleMessage: 这里是552 行  修改" + allList.get(i).get("name"));
                                            if (name == null) {
                                                map.put("name", s.getSceneName());
                                            } else {
                                                map.put("name", name);
                                            }
                                        }
                                    }
                                    // The scene for this entry no longer exists. If the entry
                                    // still carries one of the localized default names, it turns
                                    // back into that placeholder with its icon and negative id.
                                    // For example, go_home reverts to gethome with id -1. Any
                                    // other name queues the entry for removal.
                                    if (!isFound) {
                                        if (isAdded()) {
                                            if (storedName.equals(getString(R.string.go_home)) || storedName.equals(getString(R.string.leaving)) || storedName.equals
                                                    (getString(R.string.get_up)) || storedName.equals(getString(R.string.sleep))) {
                                                // 说明没移动 只是删除了之前的静态项名字还是没变的
                                                // 恢复为对应的静态项
                                                int icon = 0;
                                                int placeholderId = 0;
                                                if (storedName.equals(getString(R.string.go_home))) {
                                                    icon = R.drawable.gethome;
                                                    placeholderId = -1;
                                                } else if (storedName.equals(getString(R.string.leaving))) {
                                                    icon = R.drawable.leave;
                                                    placeholderId = -2;
                                                } else if (storedName.equals(getString(R.string.get_up))) {
                                                    icon = R.drawable.getup;
                                                    placeholderId = -3;
                                                } else if (storedName.equals(getString(R.string.sleep))) {
                                                    icon = R.drawable.sleep;
                                                    placeholderId = -4;
                                                }
                                                map.put("name", storedName);
                                                map.put("icon", icon);
                                                map.put("id", placeholderId);
                                            } else {
                                                // 是普通的自定义场景，直接移除
                                                removeList.add(map);
                                            }
                                            isDelete = false;
                                        }

                                    }
                                }
                            } else {
                                // 不存在id 即 是静态图标的名字
                                // 1.原来就是静态  则还是取本文件的值
                                if (isAdded()) {
                                    if (storedName.equals("回家") || storedName.equals("Back home")) {
                                        name = getString(R.string.go_home);
                                    } else if (storedName.equals("离家") || storedName.equals("Leave home")) {
                                        name = getString(R.string.leaving);
                                    } else if (storedName.equals("起床") || storedName.equals("Wake up")) {
                                        name = getString(R.string.get_up);
                                    } else if (storedName.equals("睡眠") || storedName.equals("Sleep")) {
                                        name = getString(R.string.sleep);
                                    }
                                    if (name != null) {
                                        map.put("name", name);
                                    }
                                }
                            }
                        }
                        if (removeList.size() > 0) {
                            allList.removeAll(removeList);
                        }
                    } else {
                        // 找到添加的场景并映射上去 直接添加
                        String name = null;
                        int icon = 0;
                        for (int i = 0; i < scenesList.size(); i++) {
                            GizDeviceScene s = scenesList.get(i);
                            String scenename = s.getSceneName();
                            Log.e(TAG, "handleMessage: 这里走的是添加-----" + scenename + "id" + s.getSceneID());
                            if (isAdded()) {
                                if (scenename.equals("回家") || scenename.equals("Back home")) {
                                    name = getString(R.string.go_home);
                                    icon = R.drawable.gethome;
                                } else if (scenename.equals("离家") || scenename.equals("Leave home")) {
                                    name = getString(R.string.leaving);
                                    icon = R.drawable.leave;
                                } else if (scenename.equals("起床") || scenename.equals("Wake up")) {
                                    name = getString(R.string.get_up);
                                    icon = R.drawable.getup;
                                } else if (scenename.equals("睡眠") || scenename.equals("Sleep")) {
                                    name = getString(R.string.sleep);
                                    icon = R.drawable.sleep;
                                } else {
                                    name = null;
                                }
                            }
                            int sceneid = Integer.parseInt(s.getSceneID());
                            boolean isFound = false;
                            // 找信息名字为scenename ,或者id  是原来就有一样
                            for (int j = 0; j < allList.size(); j++) {
                                Map<String, Object> map = allList.get(j);
                                Log.e(TAG, "handleMessage------: " + s.getSceneName());
                                if (map.get("name") != null) {
                                    String storedName = map.get("name").toString();
                                    int id = Integer.parseInt(map.get("id").toString());
                                    // Unknown-name scenes match an entry by id and take the SDK's
                                    // name. Known-name scenes take over the entry whose stored
                                    // name equals the localized label, usually a placeholder, and
                                    // replace its id and icon with the scene's.
                                    if (name == null) {
                                        if (id == sceneid) {
                                            isFound = true;
                                            map.put("name", s.getSceneName());

                                        }
                                    } else {
                                        if (name.equals(storedName)) {
                                            map.put("name", name);
                                            map.put("icon", icon);
                                            // The id is stored as the SDK's String here, while
                                            // placeholders hold Integers. Every later read goes
                                            // through toString and parseInt, so both forms work.
                                            map.put("id", s.getSceneID());
                                            isFound = true;
                                        }
                                    }
                                } else {
                                    // An entry with no name can match only an unknown-name scene,
                                    // and only by id.
                                    Log.e(TAG, "handleMessage:  全部集合的名字为空----- ");
                                    int id = Integer.parseInt(map.get("id").toString());
                                    if (name == null) {
                                        if (id == sceneid) {
                                            isFound = true;
                                            map.put("name", s.getSceneName());
                                        }
                                    }
                                }

                            }
                            // A scene that matches no entry is appended with the generic new-scene
                            // icon. The contains check compares whole maps, so an identical entry
                            // is not added twice.
                            if (!isFound) {
                                // 直接添加
                                Map<String, Object> map = new HashMap<>();
                                map.put("name", s.getSceneName());
                                map.put("icon", R.drawable.newscene);
                                map.put("id", s.getSceneID());
                                if (allList.contains(map)) {

                                } else {
                                    allList.add(map);

                                    Log.e(TAG, "这里是添加的" + s.getSceneName() + "Id-----" + s.getSceneID());
                                }

                            }
                        }

                    }

                    // Rebuilt after every reconcile. Duplicates are skipped, so two entries with
                    // the same name contribute one name.
                    defaultNames.clear();
                    for (int i = 0; i < allList.size(); i++) {
                        Map<String, Object> map = allList.get(i);
                        String name = map.get("name").toString();
                        if (!defaultNames.contains(name)) {
                            defaultNames.add(name);
                        }
                    }

                    // As in 666, the "more" hint appears once the strip holds more than four
                    // entries.
                    if (allList.size() > 4) {
                        llMore.setVisibility(View.VISIBLE);
                    } else {
                        llMore.setVisibility(View.GONE);
                    }
                    // 设置智能场景后的动态监听
                    for (int i = 0; i < scenesList.size(); i++) {
                        final GizDeviceScene scene = scenesList.get(i);
                        scene.setListener(new GizDeviceSceneListener() {
                            @Override
                            public void didUpdateSceneStatus(GizDeviceScene scene, GizWifiErrorCode result, GizDeviceSceneStatus status) {
                                super.didUpdateSceneStatus(scene, result, status);
                                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                                    Log.e(TAG, "didUpdateSceneStatus:当前执行的状态是（1--GizDeviceSceneStart,2--GizDeviceSceneDone）-------------- " +
                                            status);
                                    if (status == GizDeviceSceneStatus.GizDeviceSceneStart) {
                                        CenterControlSubDeviceListActivity.sceneStatus.clear();
                                        CenterControlSubDeviceListActivity.sceneStatus.put("id", scene.getSceneID());
                                        CenterControlSubDeviceListActivity.sceneStatus.put("status", "start");
                                    }
                                }
                                if (status == GizDeviceSceneStatus.GizDeviceSceneCancel) {
                                    CenterControlSubDeviceListActivity.sceneStatus.clear();
                                }
                                if (status == GizDeviceSceneStatus.GizDeviceSceneDone) {
                                    CenterControlSubDeviceListActivity.sceneStatus.clear();
                                }
                            }
                        });
                    }
                    mAdapter.notifyDataSetChanged();


                    break;
                case 345:
                    // Posted 2000 ms after a pull-to-refresh. It stops the spinner, re-enables the
                    // add button and clears the shared isRefresh flag, whether or not the gateway
                    // has answered by then.
                    mSwipeLayout.setRefreshing(false);
                    llAdd.setEnabled(true);
                    CenterControlSubDeviceListActivity.isRefresh = false;
                    break;
                case 123:
                    Log.e(TAG, "handleMessage:刷新设备 ");
                    // Requires a non-null gateway sub-device list; 666 checks this before posting.
                    // When the data-point header exists, the "no device" hint stays hidden, since
                    // the gateway row is always shown.
                    mySubDevicelist.clear();
                    mySubDevicelist.addAll(centralControlDevice.getSubDeviceList());
                    if (headerView != null) {
                        llNoDevice.setVisibility(View.GONE);
                    } else {
                        if (mySubDevicelist.size() != 0) {
                            llNoDevice.setVisibility(View.GONE);
                        } else {
                            llNoDevice.setVisibility(View.VISIBLE);
                        }
                    }
                    // Closes any row left slid open, because its position may now belong to
                    // another device.
                    if (slideListView.isSlided()) {
                        slideListView.slideBack();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 234:
                    if (centralControlDevice != null) {
                        // Asks the gateway for its sub-devices. The answer arrives in
                        // didUpdateSubDevices, which posts 123.
                        centralControlDevice.updateSubDevices();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override

    public void onRefresh() {
        CenterControlSubDeviceListActivity.isRefresh = true;
        hand.sendEmptyMessage(234);
        hand.sendEmptyMessageDelayed(345, 2000);
    }

    /**
     * List adapter over mySubDevicelist. getItem and getItemId carry no data, so the item click
     * handler reads mySubDevicelist directly.
     */
    class myadapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mySubDevicelist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_gos_subdevice_list, null);
                holder.rlDevice = (RelativeLayout) convertView.findViewById(R.id.rl_device);
                holder.sbDeviceStatus = (Switch) convertView.findViewById(R.id.sbDeviceStatus);
                holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tvDeviceName);
                holder.tvDeviceMac = (TextView) convertView.findViewById(R.id.tvDeviceMac);
                holder.llOffLine = (LinearLayout) convertView.findViewById(R.id.llOffLine);
                holder.ivLeft = (ImageView) convertView.findViewById(R.id.imgLeft);
                holder.rlDelete = (RelativeLayout) convertView.findViewById(R.id.delete1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 防止在解绑当前子设备时
            if (CenterControlSubDeviceListActivity.isdeviceListener) {
                Log.e(TAG, "getView: 这里不跑吧");
                final GizWifiDevice gizWifiDevice = mySubDevicelist.get(position);
                // An Offline device gets a switch that cannot be tapped, a hidden llOffLine and
                // grey icons. Online or Controlled devices get a tappable switch, a visible
                // llOffLine and lit icons. Any other status leaves the row as it was last bound.
                if (gizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
                    holder.sbDeviceStatus.setClickable(false);
                    holder.llOffLine.setVisibility(View.GONE);
                    if (GosDeploy.appConfig_DisplayMac()) {
                        holder.tvDeviceMac.setText(gizWifiDevice.getMacAddress());
                    } else {
                        holder.tvDeviceMac.setText(getString(R.string.device_offline));
                    }
                    if (gizWifiDevice.isLAN()) {
                        holder.ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.light_off));
                    } else {
                        holder.ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.light_off_not));
                    }
                } else if (gizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled || gizWifiDevice.getNetStatus() ==
                        GizWifiDeviceNetStatus.GizDeviceOnline) {
                    holder.sbDeviceStatus.setClickable(true);
                    holder.llOffLine.setVisibility(View.VISIBLE);
                    if (GosDeploy.appConfig_DisplayMac()) {
                        holder.tvDeviceMac.setText(gizWifiDevice.getMacAddress());
                    } else {
                        holder.tvDeviceMac.setText(getString(R.string.device_online));
                    }
                    if (gizWifiDevice.isLAN()) {
                        holder.ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.light_on));
                    } else {
                        holder.ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.light_on_not));
                    }
                }
                // Each bind installs a fresh listener on the device that redraws the whole list
                // when its net status changes, and hands a subscription's answer to the tap's
                // deviceListener, which this listener replaces.
                gizWifiDevice.setListener(new GizWifiDeviceListener() {
                    @Override
                    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
                        super.didUpdateNetStatus(device, netStatus);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
                        deviceListener.didSetSubscribe(result, device, isSubscribed);
                    }
                });
                // 设备名字优先显示备注名，其次显示模块配置中配置的产品名
                if (!TextUtils.isEmpty(gizWifiDevice.getAlias())) {
                    holder.tvDeviceName.setText(gizWifiDevice.getAlias());
                } else {
                    // Without an alias, the configured device info supplies the name for the
                    // current language. The last entry matching the product key that has a name
                    // for that language wins. If none matches, the SDK product name is shown.
                    List<Map<String, Object>> devices = GosDeploy.appConfig_DeviceInfo();
                    boolean isName = true;
                    for (Map<String, Object> map : devices) {
                        if (map.containsKey("productKey") && gizWifiDevice.getProductKey().equals(map.get("productKey"))) {
                            if (AssetsUtils.isZh(getContext())) {
                                if (map.containsKey("productNameCH")) {
                                    isName = false;
                                    holder.tvDeviceName.setText(map.get("productNameCH").toString());
                                }
                            } else {
                                if (map.containsKey("productNameEN")) {
                                    isName = false;
                                    holder.tvDeviceName.setText(map.get("productNameEN").toString());
                                }
                            }
                        }
                    }
                    if (isName) {
                        holder.tvDeviceName.setText(gizWifiDevice.getProductName());
                    }
                }
                Log.e(TAG, "getView:------------------ ");
                // With auto-subscribe turned on, the switch stays hidden unless a shortcut entry
                // for this product key names a product-UI element of type QBooleanElement. The
                // product UI is parsed again on every bind.
                if (GosDeploy.appConfig_AutoSubscribe()) {
                    holder.sbDeviceStatus.setVisibility(View.GONE);
                    List<Map<String, String>> buttons = GosDeploy.appConfig_ShortCutButton();
                    for (int i = 0; i < buttons.size(); i++) {
                        Map<String, String> button = buttons.get(i);

                        for (Iterator it = button.entrySet().iterator(); it.hasNext(); ) {

                            Map.Entry<String, String> e = (Map.Entry<String, String>) it.next();


                            if (gizWifiDevice.getProductKey().equals(e.getKey())) {
                                String name = e.getValue();

                                List<Map<String, Object>> maps = null;
                                try {
                                    maps = ToolUtils.parseJson(getActivity(), gizWifiDevice.getProductUI().toString());
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                                // A product UI that fails to parse skips this shortcut entry.
                                if (maps == null) {
                                    continue;
                                }

                                for (int j = 0; j < maps.size(); j++) {
                                    Map<String, Object> map = maps.get(j);
                                    // Each element titled with the shortcut name sets the switch's
                                    // visibility, so among several such elements the last one
                                    // decides.
                                    if (map.get("title").equals(name)) {
                                        if (map.get("type").equals("QBooleanElement")) {
                                            holder.sbDeviceStatus.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.sbDeviceStatus.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

                holder.rlDelete.setOnClickListener(new View.OnClickListener() {
                    // Collects the scenes and groups that use this device, compared by object
                    // identity, as one line each of title plus name. The contains check keeps a
                    // scene or group from being listed twice. With no dependents, the
                    // no-dependent-task text is shown. The confirm dialog opens only when a
                    // gateway is set.
                    @Override
                    public void onClick(View v) {
                        String content = null;
                        List<GizDeviceScene> gatewayScenes = GizDeviceSceneCenter.getSceneListGateway(centralControlDevice);
                        if (gatewayScenes != null) {
                            for (int i = 0; i < gatewayScenes.size(); i++) {
                                List<GizDeviceSceneItem> sceneItems = gatewayScenes.get(i).getSceneItemList();
                                for (int j = 0; j < sceneItems.size(); j++) {
                                    GizDeviceSceneItem allSceneItem = sceneItems.get(j);
                                    if (allSceneItem.getDevice() == gizWifiDevice) {
                                        String con = getActivity().getString(R.string.intelligent_scene_title) + gatewayScenes.get(i).getSceneName();
                                        if (content == null) {
                                            content = con;
                                        } else {
                                            if (!content.contains(con)) {
                                                content = content + "\n" + con;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        List<GizDeviceGroup> gatewayGroups = GizDeviceGroupCenter.getGroupListGateway(centralControlDevice);
                        if (gatewayGroups != null) {
                            for (int i = 0; i < gatewayGroups.size(); i++) {
                                List<GizWifiDevice> groupItems = gatewayGroups.get(i).getGroupDeviceList();
                                for (int j = 0; j < groupItems.size(); j++) {
                                    GizWifiDevice groupItem = groupItems.get(j);
                                    if (groupItem == gizWifiDevice) {
                                        String con = getActivity().getString(R.string.group_list_title) + gatewayGroups.get(i).getGroupName();
                                        if (content == null) {
                                            content = con;
                                        } else {
                                            if (!content.contains(con)) {
                                                content = content + "\n" + con;
                                            }
                                        }

                                    }
                                }
                            }
                        }

                        if (centralControlDevice != null) {
                            if (content == null) {
                                content = getActivity().getString(R.string.no_dependent_task);
                            }
                            alertDeleteDevice(content, gizWifiDevice);
                        }


                    }
                });

                holder.sbDeviceStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A Controlled device gets an ON_OFF write matching the new switch state.
                        // In any other state, a toggle changes only the switch and sends nothing.
                        if (gizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                            if (isChecked) {
                                int sn = 4;
                                ConcurrentHashMap<String, Object> command = new ConcurrentHashMap<>();
                                command.put("ON_OFF", true);
                                gizWifiDevice.write(command, sn);
                            } else {
                                int sn = 4;
                                ConcurrentHashMap<String, Object> command = new ConcurrentHashMap<>();
                                command.put("ON_OFF", false);
                                gizWifiDevice.write(command, sn);
                            }
                        }
                    }
                });


            }

            return convertView;
        }

        class ViewHolder {
            public LinearLayout linearLayout1;
            public TextView tvDeviceName;
            public TextView tvDeviceMac;
            public RelativeLayout rlDevice;
            public LinearLayout llOffLine;
            public ImageView ivLeft;
            public Switch sbDeviceStatus;
            public RelativeLayout rlDelete;
        }
    }


    /**
     * Inflates the title header and keeps its llNoDevice view in the field. Message 123 reads that
     * field, so this must run in initEvent before the first 123.
     */
    private View createTitleHeaderView() {
        View headerView = LayoutInflater.from(slideListView.getContext()).inflate(R.layout.view_subdevice_list, null);
        LinearLayout llTitle = (LinearLayout) headerView.findViewById(R.id.llTitle);
        llNoDevice = (LinearLayout) headerView.findViewById(R.id.llNoDevice);
        llTitle.setClickable(false);
        return headerView;
    }


    /**
     * Offers adding a sub-device or adding a scene, the latter hidden when gateway scenes are
     * turned off. The scene option passes defaultNames as a String array with isDevice true,
     * alongside the gateway.
     */
    public void AlertAdd() {
        final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(new EditText(getActivity())).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_gos_overflow);
        LinearLayout llAirlink = (LinearLayout) window.findViewById(R.id.llAirlink);
        LinearLayout llSoftap = (LinearLayout) window.findViewById(R.id.llSoftap);
        LinearLayout llLine = (LinearLayout) window.findViewById(R.id.llLine);
        TextView tvAlert1 = (TextView) window.findViewById(R.id.tvAlert1);
        TextView tvAlert2 = (TextView) window.findViewById(R.id.tvAlert2);
        tvAlert1.setText(getResources().getString(R.string.add_subdevice));
        tvAlert2.setText(getResources().getString(R.string.add_scene));
        if (!GosDeploy.appConfig_Gateway_Scene()) {
            llSoftap.setVisibility(View.GONE);
            llLine.setVisibility(View.GONE);
        }
        llAirlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddSubDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("centralControl", centralControlDevice);
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();

            }
        });
        llSoftap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceSceneSettingActivty.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("device", centralControlDevice);
                String[] names = new String[defaultNames.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = defaultNames.get(i);
                }
                intent.putExtra("names", names);
                intent.putExtra("isDevice", true);
                intent.putExtras(bundle);
                startActivity(intent);

                dialog.dismiss();
            }
        });
    }

    /**
     * Confirmation for deleting one sub-device. Cancel only closes the dialog and slides the row
     * back. Confirm starts the schedules-then-device sequence run by the static handler's 333
     * case, with the loading dialog shown until 444 or a sub-device update dismisses it.
     */
    protected void alertDeleteDevice(String content, final GizWifiDevice device) {
        final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(new EditText(getActivity())).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_delete_device);
        final TextView tvDependentTask = (TextView) window.findViewById(R.id.tvDependentTask);
        tvDependentTask.setText(content);
        LinearLayout llNo = (LinearLayout) window.findViewById(R.id.llNo);
        LinearLayout llSure = (LinearLayout) window.findViewById(R.id.llSure);

        llNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (slideListView.isSlided()) {
                    slideListView.slideBack();
                }
            }
        });
        llSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 需要删除的子设备
                CenterControlSubDeviceListActivity.device = device;

                dialog.dismiss();
                loading.setContent(getString(R.string.waitfordeleted));
                loading.show();
                if (slideListView.isSlided()) {
                    slideListView.slideBack();
                }
                CenterControlSubDeviceListActivity.scheduleType = 1;
                // With no cached schedule list, 333 deletes the sub-device straight away.
                times = GizDeviceSchedulerCenter.getSchedulerListGateway(centralControlDevice);
                // 收集要删除的定时
                CenterControlSubDeviceListActivity.schedulers.clear();
                if (times != null) {
                    for (int i = 0; i < times.size(); i++) {
                        GizDeviceSchedulerGateway schedulerSuper = times.get(i);
                        schedulerSuper.getSchedulerType();
                        if (schedulerSuper.getTaskList() != null) {
                            List<GizDeviceSchedulerTask> taskList = schedulerSuper.getTaskList();
                            for (GizDeviceSchedulerTask task : taskList) {
                                if (CenterControlSubDeviceListActivity.device != null) {
                                    GizWifiDevice taskDevice = task.getDevice();
                                    if (taskDevice != null && taskDevice.getMacAddress().equals(CenterControlSubDeviceListActivity.device.getMacAddress())
                                            && taskDevice.getDid().equals(CenterControlSubDeviceListActivity.device.getDid())) {
                                        CenterControlSubDeviceListActivity.schedulers.add(schedulerSuper);
                                    }
                                }

                            }
                        }

                    }
                }
                // scheduleType was set to 1 just above, so this always posts 333 and starts the
                // sequence.
                if (CenterControlSubDeviceListActivity.scheduleType == 1) {
                    Log.e(TAG, "didUpdateSchedulers这里统计一下111--------: " + CenterControlSubDeviceListActivity.schedulers.size());
                    handler.sendEmptyMessage(333);
                }


            }
        });

    }


}
