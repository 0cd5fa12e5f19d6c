/*
 * Lays out a row's content at full width with its menu placed just past the right edge, and
 * reveals the menu by scrolling the row, not by moving children. The nested listener tracks one
 * row per gesture: it closes other open rows on touch down, claims the gesture once it is clearly
 * sideways, follows the finger and snaps open or shut on release.
 */
package com.gizwits.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row of two children: its content (the row's width) and, to the right of it, its menu,
 * shown when the row is swiped to the left (OnSwipeItemTouchListener on the RecyclerView).
 */
public class SwipeItemLayout extends ViewGroup {

	public SwipeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View content = getChildAt(0), menu = getChildAt(1);
		measureChild(content, widthMeasureSpec, heightMeasureSpec);
		int height = content.getMeasuredHeight();
		// The menu gets an unspecified width limit, so it measures to its own layout width, and
		// exactly the content's height.
		menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.getLayoutParams().width),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		getChildAt(0).layout(0, 0, width, b - t);
		// The menu sits past the right edge, so it is visible only while scrollX is positive.
		getChildAt(1).layout(width, 0, width + getChildAt(1).getMeasuredWidth(), b - t);
	}

	private int menuWidth() {
		return getChildAt(1).getWidth();
	}

	/**
	 * Any non-zero scroll counts as open, a partly dragged row too.
	 */
	public boolean isOpen() {
		return getScrollX() != 0;
	}

	public void open() {
		scrollTo(menuWidth(), 0);
	}

	public void close() {
		scrollTo(0, 0);
	}

	/**
	 * Lets the rows of a RecyclerView be swiped: a sideways drag moves the row under the finger,
	 * which stays open when dragged past half its menu; a touch on another row closes the open one.
	 */
	public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

		private final int touchSlop;
		private SwipeItemLayout item;
		private float downX, downY;
		private int startScroll;
		private boolean dragging;

		public OnSwipeItemTouchListener(Context context) {
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			// Each gesture starts fresh: the row under the finger is kept and every other open row
			// is closed; returning true then takes that touch from the rows.
			if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
				View child = rv.findChildViewUnder(e.getX(), e.getY());
				item = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
				downX = e.getX();
				downY = e.getY();
				startScroll = item == null ? 0 : item.getScrollX();
				dragging = false;
				boolean closed = false;
				for (int i = 0; i < rv.getChildCount(); i++) {
					View row = rv.getChildAt(i);
					if (row != item && row instanceof SwipeItemLayout && ((SwipeItemLayout) row).isOpen()) {
						((SwipeItemLayout) row).close();
						closed = true;
					}
				}
				return closed;
			}
			float dx = Math.abs(e.getX() - downX);
			// Only a row, moved beyond the touch slop and more sideways than vertical, starts a
			// drag.
			if (e.getActionMasked() == MotionEvent.ACTION_MOVE && item != null && dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
				dragging = true;
			}
			return dragging;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
			if (!dragging) {
				return;
			}
			if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
				// Scroll grows as the finger moves left and stays in 0..menuWidth; e.g. menu 200,
				// startScroll 0, finger 80 px left gives 80, right gives 0.
				item.scrollTo(Math.max(0, Math.min(item.menuWidth(), startScroll + (int) (downX - e.getX()))), 0);
			} else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				// Past half snaps open: with a 200 px menu, 120 opens and 100 closes.
				if (item.getScrollX() > item.menuWidth() / 2) {
					item.open();
				} else {
					item.close();
				}
				dragging = false;
			}
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		}
	}
}
