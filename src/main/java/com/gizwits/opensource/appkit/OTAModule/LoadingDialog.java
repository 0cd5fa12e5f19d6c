package com.gizwits.opensource.appkit.OTAModule;

import android.content.Context;

import com.gizwits.view.Loading;
import com.velrotro.wifidemo.R;

/** A waiting dialog with the given text. */
public class LoadingDialog extends Loading {

	public LoadingDialog(Context context, String content) {
		super(context, R.style.CustomDialog);
		setContent(content);
	}
}
