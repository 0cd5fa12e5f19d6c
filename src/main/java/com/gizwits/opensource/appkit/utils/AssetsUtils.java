package com.gizwits.opensource.appkit.utils;

import android.content.Context;

/** The phone's language and screen density. */
public class AssetsUtils {

	/** Whether the app shows Chinese. */
	public static boolean isZh(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage().startsWith("zh");
	}

	/** dp in pixels of this screen. */
	public static int diptopx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
