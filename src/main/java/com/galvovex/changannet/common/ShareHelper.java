/*
 * Returns one of two string-array resources of share targets, chosen by type.
 */
package com.galvovex.changannet.common;

import android.content.Context;

import com.galvovex.changannet.R;

/**
 * 分享平台
 */
public class ShareHelper {
	private static final String TAG = "ShareHelper";

	/**
	 * 分享平台列表
	 *
	 * @param type 1 平台名(ShareSDK的平台NAME)，2 显示的平台标题
	 */
	public static String[] getShareArr(Context context, int type) {
		// Any type other than 1, not just 2, gets the titles array.
		if (type == 1) {
			return context.getResources().getStringArray(R.array.share_target_names);
		}
		return context.getResources().getStringArray(R.array.share_target_titles);
	}
}
