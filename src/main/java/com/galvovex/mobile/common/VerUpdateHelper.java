/*
 * Reads the PackageInfo of the app's own package, which holds the installed version name and code.
 * It logs and returns null when the package manager cannot find the package.
 */
package com.galvovex.mobile.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 应用版本信息
 */
public class VerUpdateHelper {
	private static final String TAG = "VerUpdateHelper";

	/**
	 * 当前安装的版本（versionName、versionCode）
	 */
	public static PackageInfo getVersionCur(Context context) {
		try {
			// Flags 0 asks for basic package info only, which is enough for the version fields.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "getVersionCur: " + e.toString());
			return null;
		}
	}
}
