/*
 * Base of the per-data-point controls: subclasses make the view and show values, and the owner
 * fills in handler to receive clicks.
 */
package com.velrotro.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * A control for one data point of a device: its id (the data point's name), its title and its type
 * (1 button, 4 label, 8 multi-line). A click is sent to handler as what=0 with the element as obj.
 */
public abstract class QElement {

	/**
	 * Seconds after a user edit during which values from the device are not shown.
	 */
	public static final int IGNORE_TIME = 3;

	private String id;

	/**
	 * Null until the owner sets it; ControlDeviceActivity sets it in addElement.
	 */
	public Handler handler;

	public long last_user_set_time = 0;

	public QElement(Context c, String id, String title, int type) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public abstract String getValue();

	public abstract View getContentView();

	/**
	 * isUserSet tells a user's edit from a value the device reported; reports pass false.
	 */
	public abstract void setValue(String value, boolean isUserSet);
}
