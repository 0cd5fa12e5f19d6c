/*
 * A QElement with type code 1 that shows only a button. A click posts a message with what set to 0
 * and the element itself as obj to the inherited handler, so the receiver can tell which element
 * fired. It holds no value: getValue returns the text "null" and setValue ignores its input.
 */
package com.velrotro.ui;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.velrotro.wifidemo.R;

public class QButtonElement extends QElement implements View.OnClickListener {

	Button button;

	public QButtonElement(Context c, String id, String title) {
		super(c, id, title, 1);
		button = new Button(c);
		button.setText("      ");
		button.setBackgroundResource(R.drawable.btn_selec);
		button.setOnClickListener(this);
	}

	@Override
	public String getValue() {
		return "null";
	}

	@Override
	public View getContentView() {
		return button;
	}

	@Override
	public void setValue(String value, boolean isUserSet) {
	}

	@Override
	public void onClick(View v) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = QButtonElement.this;
		handler.sendMessage(msg);
	}

}
