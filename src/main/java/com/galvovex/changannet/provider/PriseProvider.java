package com.galvovex.changannet.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * 点赞过的新闻ContentProvider
 * 
 * content://com.galvovex.changannet.provider.priseprovider/priselib holds one row per praised
 * article; a second insert for the same PRISED_NEWSID returns the row already there.
 * */
public class PriseProvider extends TableProvider {
	private static final String TAG = "PriseProvider";

	public static final String AUTHORITY = "com.galvovex.changannet.provider.priseprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + DBHelper.TABLE_PRISE);

	public PriseProvider() {
		super(AUTHORITY, DBHelper.TABLE_PRISE, "prise", null);
	}

	@Override
	Uri insert(SQLiteDatabase db, ContentValues values) {
		// Callers pass the id as an int or as a double (fileId + 2*10^8); both are kept as a
		// whole number.
		Long newsId = values.getAsLong(PriseColumns.PRISED_NEWSID);
		if (newsId != null) {
			Cursor cursor = db.query(DBHelper.TABLE_PRISE,
					new String[] { PriseColumns._ID },
					PriseColumns.PRISED_NEWSID + " = ?",
					new String[] { String.valueOf(newsId) }, null, null, null);
			try {
				// 每篇稿件只点赞一次
				if (cursor.moveToFirst()) {
					return ContentUris.withAppendedId(CONTENT_URI, cursor.getLong(0));
				}
			} finally {
				cursor.close();
			}
			values = new ContentValues(values);
			values.put(PriseColumns.PRISED_NEWSID, newsId);
		}
		Uri priseUri = super.insert(db, values);
		if (priseUri != null) {
			Log.i(TAG, "点赞记录===" + newsId);
		}
		return priseUri;
	}
}
