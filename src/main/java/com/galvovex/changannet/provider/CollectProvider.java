/*
 * Serves the collectlib table through TableProvider, with the newest rows first by _ID. insert
 * only adds a log line after the parent writes the row; a failed write returns null unchanged.
 */
package com.galvovex.changannet.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * 收藏夹ContentProvider
 * 
 * content://com.galvovex.changannet.provider.collectprovider/collectlib is the whole collect
 * list, and ".../collectlib/<id>" one collected article by its _id.
 * */
public class CollectProvider extends TableProvider {
	private static final String TAG = "CollectProvider";

	public static final String AUTHORITY = "com.galvovex.changannet.provider.collectprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + DBHelper.TABLE_COLLECT);

	// 默认最新收藏的排在前面
	public CollectProvider() {
		// "collect" fills the MIME types, so ".../collectlib/5" reports
		// vnd.android.cursor.item/vnd.changannet.collect.
		super(AUTHORITY, DBHelper.TABLE_COLLECT, "collect", CollectColumn._ID + " DESC");
	}

	@Override
	Uri insert(SQLiteDatabase db, ContentValues values) {
		Uri collectUri = super.insert(db, values);
		if (collectUri != null) {
			Log.i(TAG, "收藏成功===" + collectUri);
		}
		return collectUri;
	}
}
