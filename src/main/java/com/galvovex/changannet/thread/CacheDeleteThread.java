package com.galvovex.changannet.thread;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.galvovex.changannet.activity.SettingActivity;
import com.galvovex.changannet.bean.Collect;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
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
		File root = FileUtils.getFile(activity, "", "FounderReader", FileUtils.getStorePlace());
		File[] columnDirs = root.listFiles();
		if (columnDirs != null) {
			for (File columnDir : columnDirs) {
				// 只有以栏目id命名的目录是新闻缓存，模板、配置等不删
				if (!columnDir.isDirectory() || !columnDir.getName().matches("-?\\d+")) {
					continue;
				}
				File[] files = columnDir.listFiles();
				if (files == null) {
					continue;
				}
				for (File file : files) {
					if (!isCollected(columnDir.getName(), file.getName(), collects)) {
						delete(file);
					}
				}
			}
		}
		// 图片缓存
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		File imageCache = StorageUtils.getCacheDirectory(activity);
		File[] images = imageCache.listFiles();
		if (images != null) {
			for (File file : images) {
				delete(file);
			}
		}
		Log.i(TAG, "cache deleted, appID=" + appID);
		handler.sendEmptyMessage(SettingActivity.FINISH_CLEAN_CACHE);
	}

	private static boolean isCollected(String attDir, String fileName, ArrayList<Collect> collects) {
		for (Collect collect : collects) {
			if (!attDir.equals(String.valueOf(collect.getAttId()))) {
				continue;
			}
			if (fileName.equals(String.valueOf(collect.getNewsId()))
					|| fileName.startsWith(ReaderHelper.getNewsFileName(collect.getAttId(), collect.getNewsId()))) {
				return true;
			}
		}
		return false;
	}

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
