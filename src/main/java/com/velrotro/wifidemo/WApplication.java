/*
 * Application subclass that, when the process starts, stores itself in a static context, starts
 * GizLog at info level tagged with the app's version name, and copies the assets into the cache
 * folder. It also reports whether the system language is Chinese.
 */
package com.velrotro.wifidemo;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.gizwits.log.GizLog;
import com.gizwits.log.GizLogLevel;

import com.velrotro.wifidemo.utils.AssertsUtils;

import java.io.IOException;
import java.util.Locale;

public class WApplication extends Application {

	/**
	 * application instance
	 */
	public static Context context = null;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		try {
			GizLog.init(this, GizLogLevel.I,
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			AssertsUtils.copyAllAssertToCacheFolder(getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false until onCreate has set context; otherwise true only when the language code
	 * ends with zh, so zh_CN gives true and en gives false.
	 */
	public static boolean getSystemLanguage() {
		if (context != null) {
			Locale locale = context.getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			if (language.endsWith("zh")) {
				return true;
			} else {
				return false;
			}
		}else{
			return false;
		}
	}
}
