/*
 * Reserves a strip of the given height below every row and paints it light grey across the list's
 * width inside its side padding.
 */
package com.gizwits.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A grey line of the given height (px) under each row of a list. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final int height;
	private final Paint paint = new Paint();

	public DividerItemDecoration(Context context, int height) {
		this.height = height;
		paint.setColor(Color.LTGRAY);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The same bottom offset for every row, including the last, so the strip is drawn in space
		// the list left free.
		outRect.set(0, 0, 0, height);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// Drawn from each child's bottom down by height px; e.g. a row ending at 300 with
			// height 2 fills 300 to 302.
			c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
		}
	}
}
