/*
 * Shows a fixed array of string resource ids as a list of single-label rows.
 */
package com.velrotro.wifidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrotro.wifidemo.R;

public class SetUpAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each entry is a string resource id, and setText(int) looks up its text.
	 */
	private int[] lsName;

	public SetUpAdapter(Context ctx, int[] ls) {
		lsName = ls;
		mContext = ctx;

	}

	@Override
	public int getCount() {
		return lsName.length;
	}

	@Override
	public Object getItem(int position) {
		return lsName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row from item_set_up and does not take convertView.
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_set_up,
				null);
		TextView tv_name = (TextView) v.findViewById(R.id.tvName);
		tv_name.setText(lsName[position]);
		return v;
	}
}
