package com.galvovex.changannet.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 报料输入记录ContentProvider
 * 
 * content://com.galvovex.changannet.provider.autocompletetextprovider/autotextlib keeps the texts
 * typed into the tip-off form (name, phone) for later suggestion; each text is kept once and the
 * newest comes first.
 * */
public class AutoCompleteTextProvider extends ContentProvider {

	public static final String AUTHORITY = "com.galvovex.changannet.provider.autocompletetextprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + DBHelper.TABLE_AUTO_TEXT);

	// 输入过的文字
	public static final String AUTO_TEXT = "AUTO_TEXT";

	private static final int TEXTS = 1;
	private static final int TEXT_ID = 2;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(AUTHORITY, DBHelper.TABLE_AUTO_TEXT, TEXTS);
		uriMatcher.addURI(AUTHORITY, DBHelper.TABLE_AUTO_TEXT + "/#", TEXT_ID);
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
		case TEXTS:
			return "vnd.android.cursor.dir/vnd.changannet.autotext";
		case TEXT_ID:
			return "vnd.android.cursor.item/vnd.changannet.autotext";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int match = uriMatcher.match(uri);
		if (match == TEXT_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, BaseColumns._ID + " = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		} else if (match != TEXTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (sortOrder == null) {
			sortOrder = BaseColumns._ID + " DESC";
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBHelper.TABLE_AUTO_TEXT, projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uriMatcher.match(uri) != TEXTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String text = values.getAsString(AUTO_TEXT);
		// A text typed again moves to the top: the old row is removed before the new one is added.
		if (text != null) {
			db.delete(DBHelper.TABLE_AUTO_TEXT, AUTO_TEXT + " = ?", new String[] { text });
		}
		long rowId = db.insert(DBHelper.TABLE_AUTO_TEXT, null, values);
		if (rowId > 0) {
			Uri textUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(textUri, null);
			return textUri;
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = uriMatcher.match(uri);
		if (match == TEXT_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, BaseColumns._ID + " = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		} else if (match != TEXTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(DBHelper.TABLE_AUTO_TEXT, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int match = uriMatcher.match(uri);
		if (match == TEXT_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, BaseColumns._ID + " = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		} else if (match != TEXTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.update(DBHelper.TABLE_AUTO_TEXT, values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
