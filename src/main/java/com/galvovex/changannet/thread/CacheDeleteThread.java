/*
 * Clears cached news and image files when run on a worker thread, then notifies the handler. run
 * reads the article and column ids of favourites through getCollectIDs and asks CacheUtils for the
 * news cache files to delete given those ids. It deletes each returned tree, clears the image
 * loader's memory cache if the loader was set up, and empties the image cache directory. The
 * handler receives FINISH_CLEAN_CACHE after all of this, whether or not each deletion succeeded.
 */
package com.galvovex.changannet.thread;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.galvovex.changannet.activity.SettingActivity;
import com.galvovex.changannet.bean.Collect;
import com.galvovex.changannet.common.CacheUtils;
import com.galvovex.changannet.provider.CollectColumn;
import com.galvovex.changannet.provider.CollectProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 清除缓存：删除FounderReader下各栏目目录中的新闻缓存（保留收藏的稿件）和图片缓存，
 * 完成后向handler发送 SettingActivity.FINISH_CLEAN_CACHE
 */
public class CacheDeleteThread implements Runnable {
	private static final String TAG = "CacheDeleteThread";

	private Activity activity;
	/** 当前集团站id */
	private String appID;
	private Handler handler;

	public CacheDeleteThread(Activity activity, String appID, Handler handler) {
		this.activity = activity;
		this.appID = appID;
		this.handler = handler;
	}

	/**
	 * 收藏夹中的稿件（栏目id、稿件id）
	 */
	public static ArrayList<Collect> getCollectIDs(Activity activity) {
		// Returns an empty list when the provider gives no cursor. The cursor is closed even if
		// reading fails. Projection order sets the indexes read below: 0 is the article id and 1
		// is the column id.
		ArrayList<Collect> collects = new ArrayList<Collect>();
		Cursor cursor = activity.getContentResolver().query(CollectProvider.CONTENT_URI,
				new String[] { CollectColumn.COLLECT_NEWSID, CollectColumn.COLLECT_ATTID }, null, null, null);
		if (cursor == null) {
			return collects;
		}
		try {
			while (cursor.moveToNext()) {
				Collect collect = new Collect();
				collect.setNewsId(cursor.getInt(0));
				collect.setAttId(cursor.getInt(1));
				collects.add(collect);
			}
		} finally {
			cursor.close();
		}
		return collects;
	}

	@Override
	public void run() {
		ArrayList<Collect> collects = getCollectIDs(activity);
		for (File file : CacheUtils.cachedNewsFiles(activity, collects)) {
			delete(file);
		}
		// 图片缓存
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		File imageCache = StorageUtils.getCacheDirectory(activity);
		// listFiles returns null for a missing or unreadable directory, and then nothing is
		// deleted.
		File[] images = imageCache.listFiles();
		if (images != null) {
			for (File file : images) {
				delete(file);
			}
		}
		Log.i(TAG, "cache deleted, appID=" + appID);
		handler.sendEmptyMessage(SettingActivity.FINISH_CLEAN_CACHE);
	}

	/**
	 * Depth-first, so children go before their directory, because a non-empty directory can't be
	 * removed; File.delete results are ignored.
	 */
	private static void delete(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		file.delete();
	}
}
