/*
 * Logging levels are passed to the native logger by ordinal, and each level carries a description
 * string.
 */
package com.gizwits.log;

/**
 * 日志级别，指定日志输出级别
 */
public enum GizLogLevel {
	None("无屏幕输出"), I("输出错误及业务日志"), II("输出全部日志");

	private final String content;

	GizLogLevel(String content) {
		this.content = content;
	}

	public String getValue() {
		return this.content;
	}

	/**
	 * valueOf matches the constant name, not the description. Null or unknown names, like
	 * out-of-range indexes below, fall back to None.
	 */
	public static GizLogLevel getInstance(String content) {
		GizLogLevel level = null;
		try {
			level = GizLogLevel.valueOf(content);
		} catch (Exception e) {
			level = GizLogLevel.None;
		}
		return level;
	}

	public static GizLogLevel getInstance(int index) {
		GizLogLevel level = null;
		try {
			level = GizLogLevel.values()[index];
		} catch (Exception e) {
			level = GizLogLevel.None;
		}
		return level;
	}
}
