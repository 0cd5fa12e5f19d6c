/*
 * Builds a small modal dialog in code, a spinner followed by a text line, whose text callers
 * change with setContent while it is up.
 */
package com.gizwits.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gizwits.opensource.appkit.utils.AssetsUtils;

/** A waiting dialog: a spinner and a line of text. */
public class Loading extends Dialog {

	private TextView tvContent;

	public Loading(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		// 16 dp is turned into pixels once and used both around the dialog and as the gap between
		// spinner and text.
		int padding = AssetsUtils.diptopx(context, 16);
		layout.setPadding(padding, padding, padding, padding);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(new ProgressBar(context));
		tvContent = new TextView(context);
		tvContent.setPadding(padding, 0, 0, 0);
		layout.addView(tvContent);
		setContentView(layout);
		// A touch outside does not dismiss it, so the caller closes it.
		setCanceledOnTouchOutside(false);
	}

	public void setContent(String content) {
		tvContent.setText(content);
	}
}
