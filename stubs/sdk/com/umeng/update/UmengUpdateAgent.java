// Stand-in for the Umeng update SDK (com.umeng.update), which no package registry serves.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * 友盟自动更新. The stand-in has no update service to ask, so it finds no new version.
 */
public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";

	public static void update(Context context) {
		Log.d(TAG, "update: no new version");
	}

}
