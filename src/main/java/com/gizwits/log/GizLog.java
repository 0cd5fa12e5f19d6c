/*
 * Wraps a native logging library that is loaded when the class is initialized. init builds a JSON
 * string of device and app details, picks a log directory on mounted external storage or else the
 * app's private files directory, and hands both plus the level ordinal to the native side.
 * provision forwards server and account parameters to the native side and returns its result. b, d
 * and e drop null input, prefix the message with a bracketed header, and pass it to a matching
 * native call.
 */
package com.gizwits.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

public class GizLog {
	private final static String TAG = "GizLog";

	static {
		// Binding the native methods at class load means every static call below needs the library
		// present; if it cannot be loaded, class initialization fails.
		System.loadLibrary(TAG);
	}

	private static GizLog mInstance = new GizLog();
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

	/**
	 * SimpleDateFormat keeps internal state, so the shared dateFormat is only used inside this
	 * synchronized method.
	 */
	private static synchronized String getRunTime() {
		GregorianCalendar calender = new GregorianCalendar();
		return dateFormat.format(calender.getTime());
	}

	private static String getSysLogHead(String level) {
		// Frame 0 is this method and frame 1 is d or e, so frame 2 is the code that called d or e,
		// and its file, line and method go in the header.
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		if (stacks == null || stacks.length < 3) {
			// With fewer than three frames the caller receives null, and string concatenation then
			// writes the text null in place of the header.
			return null;
		} else {
			return "[" + "APPSYS" + "][" + level + "][" + getRunTime() + "]["
					+ stacks[2].getFileName() + ":" + stacks[2].getLineNumber()
					+ " " + stacks[2].getMethodName() + "]";
		}
	}

	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir.toString();
	}

	public static void init(Context context, GizLogLevel printLevel,
			String appVersion) {
		if (context == null) {
			Log.e(TAG, "Invalid Parameter, context is null");
			return;
		}
		if (printLevel == null) {
			Log.e(TAG, "Invalid Parameter, printLevel is null");
			return;
		}
		if (appVersion == null) {
			Log.e(TAG, "Invalid Parameter, appVersion is null");
			return;
		}

		String sysInfoJson;
		sysInfoJson = "{\"phone_id\":\""
				+ Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID) + "\"" + ",\"os\":\"" + "Android"
				+ "\"" + ",\"os_ver\":\"" + Build.VERSION.RELEASE + "\""
				+ ",\"app_version\":\"" + appVersion + "\""
				+ ",\"phone_model\":\"" + Build.MODEL + "\"}";
		if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			// Logs go under the external storage root in GizLog/<package name>, giving each app
			// its own folder.
			String logDirStr = Environment.getExternalStorageDirectory().toString() + "/GizLog/"
					+ context.getPackageName();
			File file = new File(logDirStr);
			if (!file.exists()) {
				boolean createSuccess = file.mkdirs();
				// A failed mkdirs is only reported; cLogInit below still receives this path.
				if (!createSuccess) {
					Log.e(TAG, "Create directory " + logDirStr + " failed, pleasure "
							+ "make sure the application has the WRITE_EXTERNAL_STORAGE permission!");
				}
			}
			cLogInit(sysInfoJson, logDirStr, printLevel.ordinal());
		} else {
			// Without mounted external storage, the app's internal files directory is used
			// instead.
			File file = new File(context.getFilesDir().getAbsolutePath());
			if (!file.exists()) {
				file.mkdir();
			}
			cLogInit(sysInfoJson, context.getFilesDir().getAbsolutePath(),
					printLevel.ordinal());
		}
	}

	public static int provision(String domain, int port, String appid,
			String uid, String token) {
		return cLogProvision(domain, port, appid, uid, token);
	}

	public static void b(String bussiCode, String result, String message) {
		if (bussiCode == null || result == null || message == null)
			return;
		// Business entries carry no caller position, only the tag, time, code, result and message,
		// each in brackets.
		cLogBiz("[" + "APPBIZ" + "][" + getRunTime() + "][" + bussiCode + "]["
				+ result + "][" + message + "]");

	}

	public static void d(String message) {
		if (message == null)
			return;
		cLogDebug(getSysLogHead("DEBUG") + "[" + message + "]");
	}

	public static void e(String message) {
		if (message == null)
			return;
		cLogError(getSysLogHead("ERROR") + "[" + message + "]");
	}

	private static native void cLogBiz(String message);

	private static native void cLogDebug(String message);

	private static native void cLogError(String message);

	private static native void cLogInit(String sysInfo, String logDir, int level);

	private static native int cLogProvision(String domain, int port,
			String appid, String uid, String token);

}
