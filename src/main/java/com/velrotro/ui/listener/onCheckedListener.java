/*
 * Single-method callback receiving a view and a boolean checked flag.
 */
package com.velrotro.ui.listener;

import android.view.View;

public interface onCheckedListener {
    public void onChecked(View v, boolean isChecked);
}
