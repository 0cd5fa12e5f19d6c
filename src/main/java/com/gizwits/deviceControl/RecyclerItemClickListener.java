/*
 * Feeds every touch the RecyclerView sees to a GestureDetector, then reports a single tap or a
 * long press with the child view under the finger and its adapter position. Because it never
 * intercepts, the children still receive the same touches and their own click listeners also run.
 */
package com.gizwits.deviceControl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Tells taps and long presses on the items of a RecyclerView; the touches go on to the items as well. */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	private final GestureDetector gestureDetector;

	public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A touch between items finds no child and is not reported. For a child that is
				// being removed, the position can be RecyclerView.NO_POSITION.
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null) {
					listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
				}
				// Returning true tells the detector the tap was handled. The RecyclerView is
				// unaffected, since the touch is never intercepted.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null) {
					listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
		gestureDetector.onTouchEvent(e);
		// Returning false keeps the touch stream flowing to the children.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
