/*
 * A plain Dialog that only passes its context to the base class.
 */
package com.velrotro.wifidemo.dialog;

import android.app.Dialog;
import android.content.Context;

public class ChooseDateTimeDialog extends Dialog {

	public ChooseDateTimeDialog(Context context) {
		super(context);
	}
}
