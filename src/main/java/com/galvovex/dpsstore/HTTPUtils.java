/*
 * Static network helpers: one checks whether the active network is connected, and one takes the
 * last path segment of a URL without its query string.
 */
package com.galvovex.dpsstore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * 网络工具
 */
public class HTTPUtils {
	private static final String TAG = "HTTPUtils";

	/**
	 * 当前是否联网
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated as offline, the same as no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 下载地址中的文件名（路径的最后一段，不含查询参数）
	 */
	public static String getFileName(String url) {
		String path = Uri.parse(url).getPath();
		if (path == null) {
			return "";
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
