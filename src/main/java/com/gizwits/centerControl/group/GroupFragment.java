/*
 * Shows the device groups of one central-control gateway in a swipe-to-refresh slide list, and
 * lets the user add, open, switch or delete a group. The gateway arrives as the "device" fragment
 * argument and is kept in a static field so the static handler can reach it. Group lists are read
 * from the SDK's cached copy when the fragment is created and resumed. A pull-to-refresh asks the
 * SDK for a fresh list, which comes back through groupListener. Deleting a group uses static state
 * on CenterControlSubDeviceListActivity: the group and its schedulers are stored there, and
 * message 222 deletes one scheduler or, once none remain, removes the group.
 */
package com.gizwits.centerControl.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gizwits.deviceControl.BaseFragment;
import com.gizwits.deviceControl.CenterControlSubDeviceListActivity;
import com.gizwits.gizwifisdk.api.GizDeviceGroup;
import com.gizwits.gizwifisdk.api.GizDeviceGroupCenter;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerCenter;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerGateway;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerSuper;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerTask;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceGroupCenterListener;
import com.gizwits.gizwifisdk.listener.GizDeviceGroupListener;
import com.gizwits.opensource.appkit.CommonModule.GosDeploy;
import com.gizwits.opensource.appkit.view.SlideListView2;
import com.gizwits.opensource.appkit.view.VerticalSwipeRefreshLayout;
import com.gizwits.utils.ToolUtils;
import com.gizwits.view.Loading;
import com.velrotro.wifidemo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * Acts as the pull-to-refresh listener of its own swipe layout. onRefresh only schedules message
 * 111, and that message asks the SDK to update the group list.
 */
public class GroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View contextView;
    private LinearLayout llAdd;
    private TextView tvNoGroup;
    /**
     * Backing list of MyAdpater. It is refilled in place with clear and addAll, so the adapter
     * keeps the same list reference and notifyDataSetChanged is enough to redraw.
     */
    private List<GizDeviceGroup> dataList = new ArrayList<>();
    /**
     * Static, like device, mSwipeLayout and loading, because the static handler and its messages
     * use them. Each new fragment instance overwrites them, so the handler works on the views of
     * the instance created last.
     */
    private static SlideListView2 slvListGroup;
    private MyAdpater myAdpater;
    private static GizWifiDevice device;
    private static final String TAG = GroupFragment.class.getSimpleName();
    private static VerticalSwipeRefreshLayout mSwipeLayout;
    /**
     * Progress dialog shown during group deletion. It is dismissed by didUpdateGroups or by
     * handler message 444.
     */
    public static Loading loading;
    private List<GizDeviceSchedulerSuper> schedulers = new ArrayList<>();
    /**
     * Scheduler list read from the gateway's cache when a deletion is confirmed. It is scanned for
     * tasks that target the group being deleted.
     */
    private List<GizDeviceSchedulerGateway> times;
    /**
     * Sub-devices of the gateway, read on every resume.
     */
    private List<GizWifiDevice> deviceList;
    /**
     * Set true only once the views exist (end of onCreateView) and false in onDestroyView, so
     * lazyLoad never touches views that are not inflated.
     */
    private boolean isPrepared = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "device" argument is required. getArguments() returning null would make the next
        // getParcelable call throw.
        contextView = inflater.inflate(R.layout.fragment_group, container, false);
        Bundle arguments = getArguments();
        // getView binds rows only while this static flag is true. onCreateView, onResume and
        // lazyLoad set it, and onPause clears it.
        CenterControlSubDeviceListActivity.isgroupListener = true;
        device = arguments.getParcelable("device");
        // initView must run before initEvent, because initEvent sets the adapter on slvListGroup,
        // which initView looks up.
        initView();
        initEvent();
        isPrepared = true;
        // isPrepared was set just above, so this call loads the cached groups straight away.
        lazyLoad();
        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();
        CenterControlSubDeviceListActivity.isgroupListener = true;
        if (device != null) {
            // The cast assumes the passed device is a GizWifiCentralControlDevice; any other
            // GizWifiDevice subtype would throw ClassCastException here.
            GizWifiCentralControlDevice centralControlDevice = (GizWifiCentralControlDevice) device;
            deviceList = centralControlDevice.getSubDeviceList();
        }
        Log.e(TAG, "onResume: group------------");
        // Reads the SDK's cached group list for the gateway without a network round trip. A null
        // or empty list shows the "no group" text instead of the list.
        List<GizDeviceGroup> list = GizDeviceGroupCenter.getGroupListGateway(device);
        if (list != null) {
            Log.e(TAG, "onResume:  list.size()" + list.size());
            if (list.size() == 0) {
                tvNoGroup.setVisibility(View.VISIBLE);
                slvListGroup.setVisibility(View.GONE);
            } else {
                dataList.clear();
                dataList.addAll(list);
                tvNoGroup.setVisibility(View.GONE);
                slvListGroup.setVisibility(View.VISIBLE);
                // A row left slid open (showing its delete button) is closed, so it is not left
                // exposed on a row whose data may have changed.
                if (slvListGroup.isSlided()) {
                    slvListGroup.slideBack();
                }
                myAdpater.notifyDataSetChanged();
            }
        } else {
            tvNoGroup.setVisibility(View.VISIBLE);
            slvListGroup.setVisibility(View.GONE);
        }

        // Registered on every resume, so refresh results and group changes reach this fragment's
        // groupListener.
        GizDeviceGroupCenter.setListener(groupListener);
        Log.e(TAG, "onResume: " + getActivity());
    }

    private void initEvent() {
        Log.e(TAG, "initEvent: -----------------------------------");
        myAdpater = new MyAdpater();
        slvListGroup.setAdapter(myAdpater);
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // noDoubleClick filters rapid repeat taps so only one activity is started.
                if (ToolUtils.noDoubleClick()) {
                    Intent intent = new Intent(getActivity(), SelectGroupTypeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("device", device);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        initprogressbar();
        slvListGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ToolUtils.noDoubleClick()) {
                    GizDeviceGroup group = dataList.get(position);
                    // The return value is discarded; the group itself is passed on in the bundle
                    // below.
                    group.getGroupDeviceList();
                    Intent intent = null;
                    // The group control screen depends on the app build. When the package name
                    // contains the given text, GroupControlActivity is used; otherwise the intent
                    // is still null and GosGroupControlActivity is chosen.
                    if (getContext().getPackageName().contains("com.toledstory")) {
                        Log.e(TAG, "onItemClick: 是因为这里？？");
                        intent = new Intent(getActivity(), GroupControlActivity.class);
                    }
                    if (intent == null) {
                        intent = new Intent(getActivity(), GosGroupControlActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("group", group);
                    Log.e(TAG, "onItemClick: 设置的组是------" + group);
                    // The detail screen gets both the group and the gateway under the keys "group"
                    // and "centerControl".
                    bundle.putParcelable("centerControl", device);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void initprogressbar() {
        loading = new Loading(getActivity(), R.style.CustomDialog);
    }

    private void initView() {
        slvListGroup = (SlideListView2) contextView.findViewById(R.id.slvListGroup);
        // Rows slide to the right to reveal the delete area, rlDelete.
        slvListGroup.initSlideMode(SlideListView2.MOD_RIGHT);
        tvNoGroup = (TextView) contextView.findViewById(R.id.tvNoGroup);
        llAdd = (LinearLayout) contextView.findViewById(R.id.llAdd);
        mSwipeLayout = ((VerticalSwipeRefreshLayout) contextView.findViewById(R.id.id_swipe_ly));
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }


    GizDeviceGroupCenterListener groupListener = new GizDeviceGroupCenterListener() {
        /**
         * 查询网关下的组列表回调
         * @param groupOwner  设备
         * @param result 状态码
         * @param groupList 返回的组
         */
        @Override
        public void didUpdateGroups(GizWifiDevice groupOwner, GizWifiErrorCode result, List<GizDeviceGroup> groupList) {
            // The loading dialog is closed on every callback, success or failure, so a delete or
            // refresh never leaves it spinning.
            if (loading.isShowing()) {
                loading.dismiss();
            }
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS){
                // The listener is global to GizDeviceGroupCenter, so callbacks for other gateways
                // are ignored by comparing MAC addresses with this fragment's device.
                if (groupOwner.getMacAddress().equals(device.getMacAddress())) {
                    // A successful but empty or null result switches to the "no group" text
                    // without clearing dataList. The hidden list keeps its old rows.
                    if (groupList != null && groupList.size() > 0) {
                        dataList.clear();
                        dataList.addAll(groupList);
                        tvNoGroup.setVisibility(View.GONE);
                        slvListGroup.setVisibility(View.VISIBLE);
                        myAdpater.notifyDataSetChanged();
                        if (slvListGroup.isSlided()) {
                            slvListGroup.slideBack();
                        }
                        Log.e(TAG, "didUpdateGroups: " + groupList);
                    } else {
                        tvNoGroup.setVisibility(View.VISIBLE);
                        slvListGroup.setVisibility(View.GONE);
                        Log.e(TAG, "didUpdateGroups: 为空");
                    }
                }
            }else {
                // On failure, the static group pending deletion is cleared.
                CenterControlSubDeviceListActivity.group = null;
                Log.e(TAG, "didUpdateGroups: "+result);
            }
        }
    };


    @Override
    public void onRefresh() {
        // The 2000 ms delay keeps the refresh spinner visible for two seconds. Message 111 then
        // stops it and asks the SDK to update groups.
        handler.sendEmptyMessageDelayed(111, 2000);
    }

    /**
     * Static so it can be used from outside an instance. It reads the static device, mSwipeLayout
     * and loading, so it acts on whichever fragment instance set them last.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    mSwipeLayout.setRefreshing(false);
                    // Only requests the update. The new list arrives later in
                    // groupListener.didUpdateGroups.
                    GizDeviceGroupCenter.updateGroups(device);
                    break;
                case 222:
                    // Each 222 message does one step of a group deletion. It deletes only the
                    // first collected scheduler while the static list is non-empty; once the list
                    // is empty, it resets scheduleType to 0 and removes the stored group.
                    if (CenterControlSubDeviceListActivity.schedulers.size() > 0){
                        Log.e(TAG, "handleMessage: 删除几次-------" );
                        GizDeviceSchedulerCenter.deleteScheduler(null,null,device,CenterControlSubDeviceListActivity.schedulers.get(0));
                    }else {
                        CenterControlSubDeviceListActivity.scheduleType = 0;
                        GizDeviceGroupCenter.removeGroup(device,CenterControlSubDeviceListActivity.group);
                    }
                    break;

                case 444:
                    // Message 444 only closes the loading dialog.
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }

                    break;
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ------------------------");
        // Clearing the flag makes getView return rows without binding them while the fragment is
        // paused.
        CenterControlSubDeviceListActivity.isgroupListener = false;
    }

    @Override
    protected void lazyLoad() {
        CenterControlSubDeviceListActivity.isgroupListener = true;
        Log.e(TAG, "lazyLoad: 组----------开始加载数据");
        // Calls that arrive before onCreateView finished (or after onDestroyView) return here,
        // because the views and adapter do not exist yet.
        if (!isPrepared) {
            return;
        }

        List<GizDeviceGroup> list = GizDeviceGroupCenter.getGroupListGateway(device);
        if (list != null) {
            Log.e(TAG, "onResume:  list.size()" + list.size());
            if (list.size() == 0) {
                tvNoGroup.setVisibility(View.VISIBLE);
                slvListGroup.setVisibility(View.GONE);
            } else {
                dataList.clear();
                dataList.addAll(list);
                tvNoGroup.setVisibility(View.GONE);
                slvListGroup.setVisibility(View.VISIBLE);
                if (slvListGroup.isSlided()) {
                    slvListGroup.slideBack();
                }
                myAdpater.notifyDataSetChanged();
            }
        } else {
            tvNoGroup.setVisibility(View.VISIBLE);
            slvListGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Prevents lazyLoad from touching views that are being destroyed.
        isPrepared = false;
    }

    class MyAdpater extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, since groups here carry no numeric id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder cvh = null;
            // ViewHolder pattern: views are looked up once per inflated row, stored in the tag,
            // and reused when the ListView recycles convertView.
            if (convertView == null) {
                cvh = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_group_list, null);
                cvh.ivLeft = (ImageView) convertView.findViewById(R.id.ivLeft);
                cvh.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
                cvh.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
                cvh.llOffLine = (LinearLayout) convertView.findViewById(R.id.llOffLine);
                cvh.sbGroupStatus = (Switch) convertView.findViewById(R.id.sbGroupStatus);
                cvh.rlDelete = (RelativeLayout) convertView.findViewById(R.id.rlDelete);
                convertView.setTag(cvh);
            } else {
                cvh = (ViewHolder) convertView.getTag();
            }
            Log.e(TAG, "getView: --------------"+cvh.ivLeft.hashCode());
            // While the flag is false, a recycled row comes back with its old content and
            // listeners, and a new row comes back blank.
            if (CenterControlSubDeviceListActivity.isgroupListener) {


                final GizDeviceGroup group = dataList.get(position);

                cvh.tvGroupName.setText(group.getGroupName());
                int size = 0;
                List<GizWifiDevice> devices = group.getGroupDeviceList();
                if (devices != null) {
                    Log.e(TAG, "getView: devices.size()---" + devices.size());
                    // Counts offline devices. If all of them are offline, the switch is made
                    // unclickable and the icon grey. For example, 3 devices with 3 offline gives
                    // grey, and 3 with 2 offline gives light. An empty device list gives 0 == 0
                    // and so also shows grey.
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
                            size++;
                        }
                    }
                    // isAdded guards getResources, which fails once the fragment is detached from
                    // its activity.
                    if (isAdded()) {
                        if (size == devices.size()) {
                            cvh.sbGroupStatus.setClickable(false);
                            cvh.ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.device_icon_grey_pk));
                        } else {
                            cvh.sbGroupStatus.setClickable(true);
                            cvh.ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.device_icon_light_pk));
                        }
                    }
                    // With auto-subscribe configured, the switch is hidden unless a
                    // shortcut-button entry keyed by this group's type names an element of that
                    // type's JSON whose type is QBooleanElement. For example, an entry {type:
                    // "Power"} plus the element {title: "Power", type: "QBooleanElement"} shows
                    // it. When several elements match, the last one decides.
                    if (device != null && GosDeploy.appConfig_AutoSubscribe()) {
                        cvh.sbGroupStatus.setVisibility(View.GONE);
                        List<Map<String, String>> list = GosDeploy.appConfig_ShortCutButton();
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, String> map = list.get(i);
                            for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext(); ) {
                                Map.Entry<String, String> entry = it.next();
                                if (group.getGroupType().equals(entry.getKey())) {
                                    String name = entry.getValue();
                                    List<Map<String, Object>> jsonList = null;
                                    try {
                                        jsonList = ToolUtils.parseJson(getActivity(), group.getGroupType().toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A parse failure leaves jsonList null, so this shortcut entry
                                    // is skipped and the switch stays hidden.
                                    if (jsonList == null) {
                                        continue;
                                    }
                                    for (int j = 0; j < jsonList.size(); j++) {
                                        Map<String, Object> listBean = jsonList.get(j);
                                        if (listBean.get("title").equals(name)) {
                                            if (listBean.get("type").equals("QBooleanElement")) {
                                                cvh.sbGroupStatus.setVisibility(View.VISIBLE);
                                            } else {
                                                cvh.sbGroupStatus.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                final ViewHolder holder = cvh;
                // Replaces the group's listener on every bind, so device-list updates redraw the
                // row through the holder of the latest bind. The same offline count and icon rule
                // as above is applied, but only on success with a non-null list.
                group.setListener(new GizDeviceGroupListener() {
                    /**
                     * 查询组下的设备列表回调
                     * @param group  设备组
                     * @param result 状态码
                     * @param groupDeviceList 设备列表
                     */
                    @Override
                    public void didUpdateGroupDevices(GizDeviceGroup group, GizWifiErrorCode result, List<GizWifiDevice> groupDeviceList) {
                        super.didUpdateGroupDevices(group, result, groupDeviceList);
                        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                            if (groupDeviceList != null) {
                                List<GizWifiDevice> devices =  groupDeviceList;
                                int size = 0;
                                for (int i = 0; i < devices.size(); i++) {
                                    if (devices.get(i).getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
                                        size++;
                                    }
                                }
                                if (isAdded()) {
                                    if (size == devices.size()) {
                                        holder.sbGroupStatus.setClickable(false);
                                        holder.ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.device_icon_grey_pk));
                                    } else {
                                        holder.sbGroupStatus.setClickable(true);
                                        holder.ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.device_icon_light_pk));
                                    }
                                }

                            }
                        }
                    }
                });

                // Deletion is confirmed through alertDelete before anything is sent to the SDK.
                cvh.rlDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ToolUtils.noDoubleClick()) {
                            alertDelete(getActivity(), getString(R.string.delete_group_title), getString(R.string.delete_group_content), group);
                        }
                    }
                });

                // The listener is replaced on each bind. Every check change writes {"ON_OFF":
                // isChecked} to the whole group with sn 4.
                cvh.sbGroupStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        int sn = 4;
                        ConcurrentHashMap<String, Object> command = new ConcurrentHashMap<String, Object>();
                        command.put("ON_OFF", isChecked);
                        group.write(command, sn);
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the row's child views, which findViewById looks up once per inflated row.
         */
        class ViewHolder {
            public TextView tvGroupName;
            public LinearLayout llOffLine;
            public Switch sbGroupStatus;
            public RelativeLayout rlDelete;
            public ImageView ivLeft;
            public LinearLayout linearLayout1;
            public RelativeLayout rlMove;
        }
    }


    protected void alertDelete(Context context, String title, String msg, final GizDeviceGroup group) {
        // The dialog's content is replaced after show(), because AlertDialog builds its own layout
        // when it is first shown, and an earlier setContentView would be overwritten.
        final Dialog dialog = new AlertDialog.Builder(context).setView(new EditText(context)).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_gos_quit);
        LinearLayout llNo = (LinearLayout) window.findViewById(R.id.llNo);
        LinearLayout llSure = (LinearLayout) window.findViewById(R.id.llSure);
        TextView tvContent = (TextView) window.findViewById(R.id.tv_prompt);
        TextView tvTitle = (TextView) window.findViewById(R.id.textView3);
        tvTitle.setText(title);
        tvContent.setText(msg);
        llNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancelling also closes the slid-open row that exposed the delete button.
                if (slvListGroup.isSlided())
                    slvListGroup.slideBack();
            }
        });
        llSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group is stored before the scan below, because the scan compares each task's
                // group with this static value.
                CenterControlSubDeviceListActivity.group = group;
                dialog.dismiss();
                // The loading dialog stays up until a group callback or message 444 closes it.
                loading.setContent(getString(R.string.waitfordeletedgroup));
                loading.show();
                if (slvListGroup.isSlided())
                    slvListGroup.slideBack();
                CenterControlSubDeviceListActivity.scheduleType = 2;
                times = GizDeviceSchedulerCenter.getSchedulerListGateway(device);
                // With no cached scheduler list, 222 removes the group straight away.
                CenterControlSubDeviceListActivity.schedulers.clear();
                // Collects every scheduler that has a task targeting this group. A task matches
                // only when its group ID and its group name both equal those of the stored group.
                if (times != null) {
                    for (int i = 0; i < times.size(); i++) {
                        GizDeviceSchedulerGateway schedulerSuper = times.get(i);
                        schedulerSuper.getSchedulerType();
                        if (schedulerSuper.getTaskList() != null) {
                            List<GizDeviceSchedulerTask> taskList = schedulerSuper.getTaskList();
                            for (GizDeviceSchedulerTask task : taskList) {
                                if (CenterControlSubDeviceListActivity.group != null) {
                                    GizDeviceGroup taskGroup = task.getGroup();
                                    if (taskGroup != null) {
                                        Log.e(TAG, "didUpdateSchedulers----: " + taskGroup.getGroupID() + "-------" + CenterControlSubDeviceListActivity.group.getGroupID());
                                        if (taskGroup.getGroupID().equals(CenterControlSubDeviceListActivity.group.getGroupID()) && taskGroup.getGroupName().equals(CenterControlSubDeviceListActivity.group.getGroupName())) {
                                            CenterControlSubDeviceListActivity.schedulers.add(schedulerSuper);
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
                // scheduleType was set to 2 above, so message 222 is sent here to start deleting
                // the collected schedulers and then the group.
                if (CenterControlSubDeviceListActivity.scheduleType == 2) {
                    Log.e(TAG, "didUpdateSchedulers这里统计一下222--------: " + CenterControlSubDeviceListActivity.schedulers.size());
                    handler.sendEmptyMessage(222);
                }
            }
        });
    }

}
