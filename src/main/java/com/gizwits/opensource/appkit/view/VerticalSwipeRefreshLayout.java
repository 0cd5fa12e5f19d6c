package com.gizwits.opensource.appkit.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** Pull to refresh that leaves sideways drags (sliding rows) to its content. */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

	private final int touchSlop;
	private float downX, downY;
	private boolean sideways;

	public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sideways = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (sideways || dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				sideways = true;
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
