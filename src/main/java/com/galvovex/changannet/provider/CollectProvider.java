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
 * 收藏夹ContentProvider
 * 
 * content://com.galvovex.changannet.provider.collectprovider/collectlib is the whole collect
 * list, and ".../collectlib/<id>" one collected article by its _id.
 * */
public class CollectProvider extends ContentProvider {
	private static final String TAG = "CollectProvider";

	public static final String AUTHORITY = "com.galvovex.changannet.provider.collectprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + DBHelper.TABLE_COLLECT);

	private static final int COLLECTS = 1;
	private static final int COLLECT_ID = 2;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(AUTHORITY, DBHelper.TABLE_COLLECT, COLLECTS);
		uriMatcher.addURI(AUTHORITY, DBHelper.TABLE_COLLECT + "/#", COLLECT_ID);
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
		case COLLECTS:
			return "vnd.android.cursor.dir/vnd.changannet.collect";
		case COLLECT_ID:
			return "vnd.android.cursor.item/vnd.changannet.collect";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int match = uriMatcher.match(uri);
		if (match == COLLECT_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, CollectColumn._ID + " = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		} else if (match != COLLECTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// 默认最新收藏的排在前面
		if (sortOrder == null) {
			sortOrder = CollectColumn._ID + " DESC";
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBHelper.TABLE_COLLECT, projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uriMatcher.match(uri) != COLLECTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(DBHelper.TABLE_COLLECT, null, values);
		// insert() gives -1 when the row could not be written; the caller then gets null.
		if (rowId > 0) {
			Uri collectUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(collectUri, null);
			Log.i(TAG, "收藏成功===" + collectUri);
			return collectUri;
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = uriMatcher.match(uri);
		if (match == COLLECT_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, CollectColumn._ID + " = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		} else if (match != COLLECTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(DBHelper.TABLE_COLLECT, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int match = uriMatcher.match(uri);
		if (match == COLLECT_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, CollectColumn._ID + " = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		} else if (match != COLLECTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.update(DBHelper.TABLE_COLLECT, values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
