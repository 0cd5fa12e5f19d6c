/*
 * Fills one recycled row layout for every entry, showing only the title view for section entries
 * and name plus info for devices.
 */
package com.velrotro.wifidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.bean.ControlDevice;

import java.util.List;

/**
 * The device list: section titles and device rows.
 */
public class DeviceListAdapter extends BaseAdapter {

	private Context context;
	private List<ControlDevice> list;

	public DeviceListAdapter(Context context, List<ControlDevice> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled view is offered; otherwise the old view is refilled.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
		}
		ControlDevice device = list.get(position);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_device_name);
		TextView tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
		// Visibility is set every time, since a recycled view may have shown the other kind of
		// entry.
		tvTitle.setVisibility(device.isTitle() ? View.VISIBLE : View.GONE);
		tvName.setVisibility(device.isTitle() ? View.GONE : View.VISIBLE);
		tvInfo.setVisibility(device.isTitle() ? View.GONE : View.VISIBLE);
		if (device.isTitle()) {
			tvTitle.setText(device.getTitle());
		} else {
			String name = device.getProductName();
			// A device without a product name, null or empty, is shown by its MAC.
			tvName.setText(name == null || name.length() == 0 ? device.getMac() : name);
			// A LAN device shows its MAC followed by two spaces and LAN; others just the MAC.
			tvInfo.setText(device.getMac() + (device.getIsLan() ? "  LAN" : ""));
		}
		return convertView;
	}
}
