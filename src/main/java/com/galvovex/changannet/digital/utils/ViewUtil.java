/*
 * Debounces clicks app-wide with one shared timestamp. A call within 500 ms of the last accepted
 * click returns true and leaves the timestamp unchanged.
 */
package com.galvovex.changannet.digital.utils;

/**
 * 控件点击工具
 */
public class ViewUtil {
	private static final String TAG = "ViewUtil";

	/** 两次点击的最小间隔(毫秒) */
	private static final long MIN_CLICK_INTERVAL = 500;

	private static long lastClickTime;

	/**
	 * 距上一次点击不到0.5秒时为true（用于忽略连续点击）
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		if (interval >= 0 && interval < MIN_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
