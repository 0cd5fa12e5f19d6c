/*
 * A QElement with type code 4 that shows text in a TextView. setValue writes the text whatever
 * isUserSet says, and getValue reads the current text back.
 */
package com.velrotro.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class QLableElement extends QElement {

	TextView tv_content;

	public QLableElement(Context c, String id, String title) {
		super(c, id, title, 4);
		tv_content = new TextView(c);
	}

	@Override
	public String getValue() {
		return tv_content.getText().toString();
	}

	@Override
	public View getContentView() {
		return tv_content;
	}

	@Override
	public void setValue(String value, boolean isUserSet) {
		tv_content.setText(value);
	}

}
