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

import com.gizwits.utils.ToolUtils;

/**
 * A bar of every hue from red to red; a touch picks the hue under the finger. The listeners hear
 * the colour while the finger moves (onSeleteRGB) and where it is lifted (onStopTrackingTouch).
 */
public class ColorRGBSeekBar extends View {

	public interface OnSeekStopChangeListener {
		void onStopTrackingTouch(ColorRGBSeekBar view, int color);
	}

	public interface OnSeleteRGBListener {
		void onSeleteRGB(ColorRGBSeekBar view, int color);
	}

	/** Whether the colour was last set by a touch (false: set by the screen). */
	public boolean CALLED_FROM_ANGLE = false;

	private float hue;
	private OnSeekStopChangeListener stopListener;
	private OnSeleteRGBListener rgbListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorRGBSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSeekBarStopChangeListener(OnSeekStopChangeListener listener) {
		stopListener = listener;
	}

	public void setSeleteRGBListener(OnSeleteRGBListener listener) {
		rgbListener = listener;
	}

	public int getCurrentColor() {
		return Color.HSVToColor(new float[] { hue, 1, 1 });
	}

	/** Puts the bar on the colour's hue. */
	public void setCurrentColor(int color) {
		hue = ToolUtils.getHue(color);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CALLED_FROM_ANGLE = true;
		float r = getHeight() / 2f;
		hue = 359f * Math.max(0, Math.min(1, (event.getX() - r) / (getWidth() - 2 * r)));
		invalidate();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			stopListener.onStopTrackingTouch(this, getCurrentColor());
		} else {
			rgbListener.onSeleteRGB(this, getCurrentColor());
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), r = h / 2f, w = getWidth() - 2 * r, x = r + hue / 359f * w;
		int[] colors = new int[7];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = Color.HSVToColor(new float[] { i * 60 % 360, 1, 1 });
		}
		paint.setShader(new LinearGradient(r, 0, r + w, 0, colors, null, Shader.TileMode.CLAMP));
		canvas.drawRect(r, h / 3, r + w, h * 2 / 3, paint);
		paint.setShader(null);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(x, r, r, paint);
		paint.setColor(getCurrentColor());
		canvas.drawCircle(x, r, r * 2 / 3, paint);
	}
}
