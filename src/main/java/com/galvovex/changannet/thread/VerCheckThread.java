/*
 * Checks the server for a newer app version on this thread and offers a download on the activity's
 * UI thread. run stops quietly in several cases: there is no network, the request fails, the body
 * is not JSON, the server's versionCode is not above the installed one, the url is empty, or that
 * exact versionCode was put off earlier with "later". The update button opens the url in a viewer.
 * The later button stores the versionCode under ignoreVersionCode, so only that one version is
 * skipped and a higher one prompts again.
 */
package com.galvovex.changannet.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.VerUpdateHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查新版本：GET configServer + "getAppVersion?appID=..&deviceType=2"，
 * 返回 {versionCode, versionName, url, description}；有更新的版本时提示下载。
 * 选择"以后再说"的版本记在sharedPreferences中，不再提示
 */
public class VerCheckThread extends Thread {
	private static final String TAG = "VerCheckThread";

	private static final String KEY_IGNORE_VERSION = "ignoreVersionCode";

	private Activity activity;
	private Context mContext;
	private SharedPreferences sharedPreferences;

	public VerCheckThread(Activity activity, Context context, SharedPreferences sharedPreferences) {
		this.activity = activity;
		this.mContext = context;
		this.sharedPreferences = sharedPreferences;
	}

	@Override
	public void run() {
		if (!InfoHelper.checkNetWork(mContext)) {
			return;
		}
		ReaderApplication readApp = (ReaderApplication) mContext.getApplicationContext();
		// deviceType is fixed at 2 in the query.
		String url = readApp.configServer + "getAppVersion?appID=" + ReaderApplication.appID + "&deviceType=2";
		String body = YxyUtils.getData(url);
		if (body == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(body);
			// A missing field gives 0 or an empty string rather than an exception; a missing url
			// by itself stops the check below.
			final int versionCode = json.optInt("versionCode");
			final String versionName = json.optString("versionName");
			final String downloadUrl = json.optString("url");
			final String description = json.optString("description");
			PackageInfo current = VerUpdateHelper.getVersionCur(mContext);
			// For example, a server code of 35 against an installed 34 goes on, while 34 or less
			// stops.
			if (current == null || versionCode <= current.versionCode || downloadUrl.length() == 0) {
				Log.i(TAG, "no new version: " + versionCode);
				return;
			}
			if (sharedPreferences != null && sharedPreferences.getInt(KEY_IGNORE_VERSION, 0) == versionCode) {
				return;
			}
			// The dialog is built on the UI thread, so it is posted to the activity.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showUpdateDialog(versionCode, versionName, downloadUrl, description);
				}
			});
		} catch (JSONException e) {
			Log.i(TAG, "version info: " + e.toString());
		}
	}

	private void showUpdateDialog(final int versionCode, String versionName, final String downloadUrl,
			String description) {
		// The check may end after the user left the screen, and a dialog is not shown for a
		// finishing activity.
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("发现新版本 " + versionName);
		builder.setMessage(description);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (sharedPreferences != null) {
					sharedPreferences.edit().putInt(KEY_IGNORE_VERSION, versionCode).commit();
				}
			}
		});
		builder.create().show();
	}
}
