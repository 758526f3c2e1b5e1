/*
 * Keeps, in a private SharedPreferences file, a switch for marking read articles (on when never
 * set) and the set of ids of read articles.
 */
package com.galvovex.changannet.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 稿件阅读状态：开启标记时，记录读过的稿件id
 */
public class ReadStatusHelper {
	private static final String TAG = "ReadStatusHelper";

	private static final String PREFS_NAME = "readStatusMsg";
	private static final String KEY_MARKED = "isReadStatusMarked";
	private static final String KEY_READ_IDS = "readNewsIds";

	/**
	 * 是否标记阅读状态，默认标记
	 */
	public static boolean isReadStatusMarked(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_MARKED, true);
	}

	/**
	 * 记录稿件newsId已读
	 */
	public static void newsRead(Activity activity, Context context, int newsId) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The set is copied because the instance returned by getStringSet must not be modified.
		Set<String> ids = new HashSet<String>(sp.getStringSet(KEY_READ_IDS, new HashSet<String>()));
		// add returns false for an id already stored, which skips the write; commit writes
		// synchronously.
		if (ids.add(String.valueOf(newsId))) {
			sp.edit().putStringSet(KEY_READ_IDS, ids).commit();
		}
	}
}
