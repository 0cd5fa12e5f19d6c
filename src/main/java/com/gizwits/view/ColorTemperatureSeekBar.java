package com.gizwits.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colour temperature levels, warm on the left (level 0) to cool on the right; a touch
 * picks the nearest level. The listeners hear the level and its colour while the finger moves
 * (onSeleteTem) and where it is lifted (onStopTrackingTouch).
 */
public class ColorTemperatureSeekBar extends View {

	public interface OnSeekStopChangeListener {
		void onStopTrackingTouch(ColorTemperatureSeekBar view, int tem, int color);
	}

	public interface OnSeleteTemListener {
		void onSeleteTem(ColorTemperatureSeekBar view, int tem, int color);
	}

	/** The colours of the levels. */
	private static final int[] LEVELS = { 0xFFFFA64D, 0xFFFFC78F, 0xFFFFE8D1, 0xFFF0F0FF, 0xFFC9D9FF };

	/** Whether the level was last set by a touch (false: set by the screen). */
	public boolean CALLED_FROM_ANGLE = false;

	private int progress;
	private OnSeekStopChangeListener stopListener;
	private OnSeleteTemListener temListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSeekBarStopChangeListener(OnSeekStopChangeListener listener) {
		stopListener = listener;
	}

	public void setSeleteTemListener(OnSeleteTemListener listener) {
		temListener = listener;
	}

	public int getProgress() {
		return progress;
	}

	public int getCurrentColor() {
		return LEVELS[progress];
	}

	public void updateProgress(int level) {
		progress = level;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CALLED_FROM_ANGLE = true;
		float r = getHeight() / 2f;
		progress = Math.round(Math.max(0, Math.min(1, (event.getX() - r) / (getWidth() - 2 * r))) * (LEVELS.length - 1));
		invalidate();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			stopListener.onStopTrackingTouch(this, progress, getCurrentColor());
		} else {
			temListener.onSeleteTem(this, progress, getCurrentColor());
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), r = h / 2f, w = getWidth() - 2 * r, x = r + w * progress / (LEVELS.length - 1);
		paint.setShader(new LinearGradient(r, 0, r + w, 0, LEVELS, null, Shader.TileMode.CLAMP));
		canvas.drawRect(r, h / 3, r + w, h * 2 / 3, paint);
		paint.setShader(null);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(x, r, r, paint);
		paint.setColor(getCurrentColor());
		canvas.drawCircle(x, r, r * 2 / 3, paint);
	}
}
