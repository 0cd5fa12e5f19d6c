/*
 * Feeds feedback replies to a list view as chat rows: developer replies fill a left bubble with
 * left-aligned time, and others fill a right bubble with right-aligned time. Rows are recycled
 * through a ViewHolder kept in each row's tag, and refleshList swaps in a new list.
 */
package com.velrotro.wifidemo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.fb.model.Reply;
import com.velrotro.wifidemo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReplyAdapter extends BaseAdapter{
	private Context mContext ;
	/**
	 * The constructor and refleshList both replace this list, and the adapter then reads the
	 * caller's list itself rather than a copy.
	 */
	private List<Reply> replyList = new ArrayList<Reply>();

	public ReplyAdapter(Context ctx,List<Reply> rl){
		mContext = ctx;
		replyList = rl;
	}
	
	public void refleshList(List<Reply> rl){
		replyList = rl;
		// Tells observers the old data is no longer valid, so the list view rebuilds its rows from
		// the new list.
		notifyDataSetInvalidated();
	}
	
	
	@Override
	public int getCount() {
		return replyList.size();
	}

	@Override
	public Object getItem(int position) {
		return replyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Only a freshly inflated row looks up its views; a recycled row gets them back from its
		// tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fb_custom, null);
			holder = new ViewHolder();
			holder.reply_item_right = (TextView) convertView.findViewById(R.id.fb_reply_item_right);
			holder.reply_item_left = (TextView) convertView.findViewById(R.id.fb_reply_item_left);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Reply reply = replyList.get(position);
		
		//提问时间戳 
		Long time = reply.created_at;
		
		//将时间戳转换为MM-dd HH:mm
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");  
		java.util.Date date = new Date(time);  
		// Formats in the device's default time zone as month-day hour:minute.
		String myTime = format.format(date);  
		String type = "dev_reply";
		// Matches when reply.type is "dev_reply", since that string ends with itself, and such
		// rows go on the left.
		if(type.endsWith(reply.type)){//客服回复的内容
			holder.tvTime.setGravity(Gravity.LEFT);
			String content = reply.content;
			holder.reply_item_left.setText(content);
			holder.tvTime.setText(myTime);
			// Both visibilities are set each time because a recycled row may still show the other
			// side's bubble.
			holder.reply_item_left.setVisibility(View.VISIBLE);
			holder.reply_item_right.setVisibility(View.GONE);
		}else{		
			holder.tvTime.setGravity(Gravity.RIGHT);
			String content = reply.content;
			holder.reply_item_right.setText(content);
			holder.tvTime.setText(myTime);
			holder.reply_item_right.setVisibility(View.VISIBLE);
			holder.reply_item_left.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder{
		TextView reply_item_right;
		TextView reply_item_left;
		TextView tvTime;
	}

}
