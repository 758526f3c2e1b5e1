/*
 * Static lookups: one checks whether the active network is connected, and two find resource IDs of
 * layouts or drawables by name at run time.
 */
package com.galvovex.mobile.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态与资源ID查询
 */
public class InfoHelper {
	private static final String TAG = "InfoHelper";

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service the answer is false and no network info is asked for.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 按名称取得布局ID，没有时返回0
	 */
	public static int getLayoutID(Context context, String name) {
		// getIdentifier searches only this context's package by type and name; getLayoutID(ctx,
		// "main") finds R.layout.main, or 0 if it is missing.
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	/**
	 * 按名称取得图片资源ID，没有时返回0
	 */
	public static int getResID(Context context, String name) {
		// Same lookup as getLayoutID, with type "drawable".
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
