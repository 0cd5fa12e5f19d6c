/*
 * A QElement with type code 8 that pairs a button, returned as the content view, with a TextView
 * from getInfoView that shows a Base64-decoded value. A click posts what 0 with this element as
 * obj, as the button element does. maxLength is only stored and exposed.
 */
package com.velrotro.ui;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.utils.Base64;
import com.velrotro.wifidemo.utils.ByteUtils;

import java.io.UnsupportedEncodingException;

public class QMultilineElement extends QElement implements View.OnClickListener {

	Button button;
	TextView tv_info;
	int maxLength = 0;

	public QMultilineElement(Context c, String id, String title, int maxLength) {
		super(c, id, title, 8);
		button = new Button(c);
		button.setText("      ");
		button.setBackgroundResource(R.drawable.btn_selec);
		button.setOnClickListener(this);
		tv_info = new TextView(c);
		tv_info.setText("");
		this.maxLength = maxLength;
	}

	@Override
	public String getValue() {
		return "null";
	}

	public int getMaxLength() {
		return maxLength;
	}

	@Override
	public View getContentView() {
		return button;
	}

	public View getInfoView() {
		return tv_info;
	}

	@Override
	public void setValue(String value, boolean isUserSet) {
		long cur_user_set_time;
		long time = 0;
		// A user set records its time. A later non-user update is dropped while fewer than
		// IGNORE_TIME whole seconds have passed, so it cannot overwrite the text just set. The
		// division truncates, so 1999 ms counts as 1 second.
		if (isUserSet) {
			last_user_set_time = System.currentTimeMillis();
		} else {
			cur_user_set_time = System.currentTimeMillis();
			time = (cur_user_set_time - last_user_set_time) / 1000;
			if (time < IGNORE_TIME) {
				return;
			}
		}
		
		try {
			// If decoding throws UnsupportedEncodingException, it is printed and the previous text
			// stays shown.
			byte[] bs = Base64.decode(value);
			String str = ByteUtils.BytesToString(bs);
			tv_info.setText(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = QMultilineElement.this;
		handler.sendMessage(msg);
	}

}
