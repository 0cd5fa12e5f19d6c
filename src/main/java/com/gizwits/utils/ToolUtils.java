package com.gizwits.utils;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class ToolUtils {

	/** The action bar's tint: an icon's light parts take it, its dark parts stay dark. */
	private static final int ICON_TINT = 0xFF33B5E5;

	/** A copy of the icon recoloured for the action bar. */
	public static Drawable editIcon(Resources resources, int drawableRes) {
		Drawable icon = resources.getDrawable(drawableRes).mutate();
		icon.setColorFilter(ICON_TINT, PorterDuff.Mode.MULTIPLY);
		return icon;
	}
}
