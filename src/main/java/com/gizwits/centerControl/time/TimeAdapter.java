/*
 * Adapts the gateway's list of timers to RecyclerView rows inflated from item_time, whose root is
 * a SwipeItemLayout. Every row created is remembered, so the owner can ask whether any row has its
 * menu open and can close them all. A delete is only sent to the scheduler center; this adapter
 * never edits the list. The rows change once the owner updates the list and notifies the adapter.
 */
package com.gizwits.centerControl.time;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizDeviceSchedulerCenter;
import com.gizwits.gizwifisdk.api.GizDeviceSchedulerGateway;
import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.view.SwipeItemLayout;
import com.velrotro.wifidemo.R;

/**
 * The rows of a gateway's timers: time and remark; a row swiped open shows Delete, which deletes
 * that timer from the gateway (the scheduler center's listener hears the new list).
 */
public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.ViewHolder> {

	private final Context context;
	private final GizWifiCentralControlDevice centralControlDevice;
	/**
	 * Held by reference, so changes the owner makes show after a notify call.
	 */
	private final List<GizDeviceSchedulerGateway> list;
	/**
	 * Rows are only ever added, one for each view holder created. Recycled holders reuse their
	 * row, so this list holds every row inflated so far.
	 */
	private final List<SwipeItemLayout> rows = new ArrayList<SwipeItemLayout>();

	public TimeAdapter(Context context, GizWifiCentralControlDevice centralControlDevice, GizWifiDevice device, List<GizDeviceSchedulerGateway> list) {
		this.context = context;
		this.centralControlDevice = centralControlDevice;
		this.list = list;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvTime, tvRemark;
		View rlDelete;

		ViewHolder(View view) {
			super(view);
			tvTime = (TextView) view.findViewById(R.id.tvTime);
			tvRemark = (TextView) view.findViewById(R.id.tvRemark);
			rlDelete = view.findViewById(R.id.rlDelete);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_time, parent, false);
		// The cast requires item_time's root view to be a SwipeItemLayout.
		rows.add((SwipeItemLayout) view);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		GizDeviceSchedulerGateway scheduler = list.get(position);
		holder.tvTime.setText(scheduler.getTime());
		holder.tvRemark.setText(scheduler.getRemark());
		holder.rlDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the holder at click time, not taken from the bound
				// position. A row that has moved since it was bound therefore still deletes the
				// timer it now shows.
				GizDeviceSchedulerCenter.deleteScheduler(null, null, centralControlDevice, list.get(holder.getAdapterPosition()));
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * True as soon as one row is open; false when there are no rows.
	 */
	public boolean menuIsOpen() {
		for (SwipeItemLayout row : rows) {
			if (row.isOpen()) {
				return true;
			}
		}
		return false;
	}

	public void closeMenu() {
		for (SwipeItemLayout row : rows) {
			row.close();
		}
	}
}
