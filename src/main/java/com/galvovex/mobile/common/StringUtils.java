/*
 * Null-tolerant string helpers: a blank test that trims whitespace, and a null-to-empty
 * conversion.
 */
package com.galvovex.mobile.common;

/**
 * 字符串工具
 */
public class StringUtils {
	private static final String TAG = "StringUtils";

	/**
	 * null、空串或只有空白时为true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null转成""，其它原样返回
	 */
	public static String StringToString(String str) {
		return str == null ? "" : str;
	}
}
