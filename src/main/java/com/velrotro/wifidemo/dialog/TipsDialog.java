/*
 * A title-less dialog showing one string resource, closed by its single button.
 */
package com.velrotro.wifidemo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velrotro.wifidemo.R;

/**
 * Shows one message with a button that closes it.
 */
public class TipsDialog extends Dialog implements View.OnClickListener {

	private int stringRes;

	public TipsDialog(Context context, int stringRes) {
		super(context);
		this.stringRes = stringRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires window features be set first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tips);
		((TextView) findViewById(R.id.tvTips)).setText(stringRes);
		findViewById(R.id.btnSure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
