/*
 * Single-method callback receiving a string id together with a QElement.
 */
package com.velrotro.ui.listener;

import com.velrotro.ui.QElement;

public interface ValueChangeListener {
    public void onValueChange(String id, QElement element);
}
