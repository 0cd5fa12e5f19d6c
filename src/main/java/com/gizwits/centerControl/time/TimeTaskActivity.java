/*
 * Lists the gateway schedulers that act on one device or one device group, and opens the editor to
 * add a new one. The activity reads a device or a group from its intent extras and finds the
 * central control gateway that owns it. It keeps a filtered list that it shares with the adapter.
 * On resume it either asks the scheduler center for an update, when the static isUpdate flag is
 * set, or filters the list the center returns right away. Update results come back through a
 * listener that applies the same filter, and pull-to-refresh requests an update after a two second
 * delay.
 */
package com.gizwits.centerControl.time;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizDeviceGroup;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerCenter;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerGateway;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerSuper;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerTask;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizSchedulerType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSchedulerCenterListener;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.utils.AssetsUtils;
import com.gizwits.opensource.appkit.view.VerticalSwipeRefreshLayout;
import com.gizwits.view.DividerItemDecoration;
import com.gizwits.view.SwipeItemLayout;
import com.velrotro.wifidemo.R;

import java.util.ArrayList;
import java.util.List;

public class TimeTaskActivity extends GosBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "TimeTaskActivity";

    private RecyclerView mRecyclerView;
    private LinearLayout llAdd;
    private TimeAdapter myAdpater;
    private VerticalSwipeRefreshLayout mSwipeLayout;

    /**
     * The adapter holds this same list object, so every refill clears and re-adds in place and
     * then calls notifyDataSetChanged instead of swapping in a new list.
     */
    private List<GizDeviceSchedulerGateway> timeList = new ArrayList<>();

    private TextView tvNoScheduler;

    private GizWifiDevice mDevice;
    private GizDeviceGroup mGroup;
    private GizWifiCentralControlDevice centralControlDevice;//网关

    /**
     * Public and static, so it can be set from outside this class; onResume reads it, resets it to
     * false, and then asks the server for fresh data instead of reading the current list.
     */
    public static boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetask);
        // Order matters: initData sets centralControlDevice and mDevice, which initEvent passes to
        // the adapter, and initView finds mRecyclerView and llAdd, which initEvent then uses.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        Intent intent = getIntent();
        // The intent must carry extras holding a "device" or a "group" key; either may be absent.
        Bundle bundle = intent.getExtras();
        mDevice = bundle.getParcelable("device");
        mGroup = bundle.getParcelable("group");
        if (mDevice != null) {//单品
            centralControlDevice = (GizWifiCentralControlDevice) mDevice.getRootDevice();
        }
        // If both extras are present, the group's owner replaces the device's root. If neither is
        // present, centralControlDevice stays null and onResume does nothing.
        if (mGroup != null) {//组
            centralControlDevice = (GizWifiCentralControlDevice) mGroup.getGroupOwner();
        }

        Log.e(TAG, "initData: " + centralControlDevice);
    }

    private void initEvent() {
        myAdpater = new TimeAdapter(this, centralControlDevice,mDevice, timeList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        mRecyclerView.setAdapter(myAdpater);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, AssetsUtils.diptopx(this, 1)));

        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimeTaskActivity.this, SetTimeActivity.class);
                Bundle bundle = new Bundle();
                // The new screen gets the same device or group, the owning gateway, and isCreate
                // set to true.
                if (mDevice != null) {
                    bundle.putParcelable("device", mDevice);
                }
                if (mGroup != null)
                bundle.putParcelable("group", mGroup);
                bundle.putBoolean("isCreate", true);
                bundle.putParcelable("centralControlDevice", centralControlDevice);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        setActionBar(true, true, getString(R.string.scheduler));

        mRecyclerView = (RecyclerView) findViewById(R.id.rvTime);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        llAdd = (LinearLayout) findViewById(R.id.llAdd);

        tvNoScheduler = (TextView) findViewById(R.id.tvNoScheduler);
        mSwipeLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        // 设置下拉进度的主题颜色
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color
                .holo_green_light, android.R.color.holo_orange_light, android
                .R.color.holo_red_light);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Without a gateway, no listener is set and the views keep their layout defaults.
        if (centralControlDevice != null) {
            GizDeviceSchedulerCenter.setListener(scheduleCenterListener);
            if (isUpdate) {
                isUpdate = false;
                // The refreshed list arrives later in scheduleCenterListener, not here.
                GizDeviceSchedulerCenter.updateSchedulers(null, null, centralControlDevice);
            } else {
                List<GizDeviceSchedulerGateway> times = GizDeviceSchedulerCenter.getSchedulerListGateway(centralControlDevice);
                // A null result leaves both the list and the views unchanged.
                if (times != null) {
                    Log.e(TAG, "onResume: " + times.size());
                    Log.e(TAG, "onResume-----: " + times);
                    timeList.clear();
                    for (int i = 0; i < times.size(); i++) {
                        GizDeviceSchedulerGateway scheduler = times.get(i);
                        GizSchedulerType schedulerType = scheduler.getSchedulerType();
                        // Delay schedulers are never listed, and a scheduler with a null task list
                        // is skipped.
                        if (schedulerType != GizSchedulerType.GizSchedulerDelay) {
                            if (scheduler.getTaskList() == null) {
                                continue;
                            }
                            List<GizDeviceSchedulerTask> taskList = scheduler.getTaskList();
                            for (GizDeviceSchedulerTask task : taskList) {
                                // A task matches the device only when both its MAC address and its
                                // did are equal to the ones passed in.
                                if (mDevice != null) {//单品
                                    GizWifiDevice device = task.getDevice();
                                    if (device != null) {
                                        if (device.getMacAddress().equals(mDevice.getMacAddress())
                                                && device.getDid().equals(mDevice.getDid())) {
                                            timeList.add(scheduler);
                                            // The break adds each scheduler at most once. For
                                            // example, with three tasks where the second matches,
                                            // the scheduler is added once and the third task is
                                            // not checked.
                                            break;
                                        }
                                    }
                                }
                                // Groups match on group ID. If both a device and a group were
                                // passed, a match on either one adds the scheduler.
                                if (mGroup != null) {
                                    GizDeviceGroup group = task.getGroup();
                                    if (group != null) {
                                        if (group.getGroupID().equals(mGroup.getGroupID())) {
                                            timeList.add(scheduler);
                                            Log.e(TAG, "onResume 组的tasklist0------: " + scheduler.getTaskList());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // An empty result hides the RecyclerView and shows the "no scheduler" text
                    // instead.
                    if (timeList.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        tvNoScheduler.setVisibility(View.GONE);
                        myAdpater.notifyDataSetChanged();
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        tvNoScheduler.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The static center lets go of this screen's listener, which onResume sets again.
        GizDeviceSchedulerCenter.setListener(null);
    }

    /**
     * Runs the same filter as onResume on the list the center reports back after updateSchedulers,
     * both from onResume and from a pull-to-refresh.
     */
    private GizDeviceSchedulerCenterListener scheduleCenterListener = new GizDeviceSchedulerCenterListener() {
        //定时更新数据
        @Override
        public void didUpdateSchedulers(GizWifiDevice schedulerOwner, GizWifiErrorCode result, List<GizDeviceSchedulerSuper> schedulerList) {
            super.didUpdateSchedulers(schedulerOwner, result, schedulerList);
            // On any result other than success, neither the list nor the views change.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {//成功
                if (schedulerList != null) {
                    Log.e(TAG, "didUpdateSchedulers: " + schedulerList.size());
                    timeList.clear();
                    for (int i = 0; i < schedulerList.size(); i++) {
                        // Each entry is cast to GizDeviceSchedulerGateway; an entry of any other
                        // subtype would throw ClassCastException.
                        GizDeviceSchedulerGateway scheduler = (GizDeviceSchedulerGateway) schedulerList.get(i);
                        GizSchedulerType schedulerType = scheduler.getSchedulerType();
                        if (schedulerType != GizSchedulerType.GizSchedulerDelay) {
                            if (scheduler.getTaskList() == null) {
                                continue;
                            }
                            List<GizDeviceSchedulerTask> taskList = scheduler.getTaskList();
                            Log.e(TAG, "didUpdateSchedulers-----------: " + taskList);
                            for (GizDeviceSchedulerTask task : taskList) {
                                if (mDevice != null) {
                                    GizWifiDevice device = task.getDevice();
                                    if (device != null) {
                                        if (device.getMacAddress().equals(mDevice.getMacAddress())
                                                && device.getDid().equals(mDevice.getDid())) {
                                            timeList.add(scheduler);
                                            break;
                                        }
                                    }
                                }
                                if (mGroup != null) {
                                    GizDeviceGroup group = task.getGroup();
                                    if (group != null) {
                                        if (group.getGroupID().equals(mGroup.getGroupID())) {
                                            timeList.add(scheduler);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                    Log.e(TAG, "onItemClick--------: " + timeList + "");
                    if (timeList.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        tvNoScheduler.setVisibility(View.GONE);
                        // An open swipe menu is closed before the rows rebind, so it is not left
                        // open over changed data.
                        if (myAdpater.menuIsOpen()) {
                            myAdpater.closeMenu();
                        }
                        myAdpater.notifyDataSetChanged();
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        tvNoScheduler.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A successful result with a null list shows the empty-state text.
                    mRecyclerView.setVisibility(View.GONE);
                    tvNoScheduler.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up button closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Handles the delayed message from onRefresh: it stops the spinner right away, and the updated
     * data arrives afterwards through scheduleCenterListener.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    // 停止刷新
                    mSwipeLayout.setRefreshing(false);
                    // A null gateway here is passed straight to the center.
                    GizDeviceSchedulerCenter.updateSchedulers(null, null, centralControlDevice);
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Each pull posts a separate delayed message, so pulling twice within two seconds requests
        // two updates.
        handler.sendEmptyMessageDelayed(111, 2000);
    }
}
