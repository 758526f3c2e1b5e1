package com.galvovex.changannet.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * 点赞过的新闻ContentProvider
 * 
 * content://com.galvovex.changannet.provider.priseprovider/priselib holds one row per praised
 * article; a second insert for the same PRISED_NEWSID returns the row already there.
 * */
public class PriseProvider extends ContentProvider {
	private static final String TAG = "PriseProvider";

	public static final String AUTHORITY = "com.galvovex.changannet.provider.priseprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + DBHelper.TABLE_PRISE);

	private static final int PRISES = 1;
	private static final int PRISE_ID = 2;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(AUTHORITY, DBHelper.TABLE_PRISE, PRISES);
		uriMatcher.addURI(AUTHORITY, DBHelper.TABLE_PRISE + "/#", PRISE_ID);
	}

	private DBHelper dbHelper = null;

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case PRISES:
			return "vnd.android.cursor.dir/vnd.changannet.prise";
		case PRISE_ID:
			return "vnd.android.cursor.item/vnd.changannet.prise";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int match = uriMatcher.match(uri);
		if (match == PRISE_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, PriseColumns._ID + " = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		} else if (match != PRISES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBHelper.TABLE_PRISE, projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uriMatcher.match(uri) != PRISES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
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
		long rowId = db.insert(DBHelper.TABLE_PRISE, null, values);
		if (rowId > 0) {
			Uri priseUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(priseUri, null);
			Log.i(TAG, "点赞记录===" + newsId);
			return priseUri;
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = uriMatcher.match(uri);
		if (match == PRISE_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, PriseColumns._ID + " = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		} else if (match != PRISES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(DBHelper.TABLE_PRISE, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int match = uriMatcher.match(uri);
		if (match == PRISE_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, PriseColumns._ID + " = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		} else if (match != PRISES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.update(DBHelper.TABLE_PRISE, values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
