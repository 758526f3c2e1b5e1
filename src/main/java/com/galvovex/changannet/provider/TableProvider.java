/*
 * Serves one table of reader.db per subclass, each passing its authority, table, MIME type name
 * and default sort order. A UriMatcher sorts each URI into ROWS or ROW_ID, and selection() with
 * selectionArgs() turn a ROW_ID URI into an extra "_id = ?" clause, so query, update and delete
 * share one path. Inserts reach the package-private insert(db, values), which subclasses override
 * to check or log around the parent's write. Each successful change notifies the resolver on its
 * URI, and query cursors watch the URI they were read from.
 */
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
 * What the app's table providers share: "content://<authority>/<table>" is the whole table and
 * ".../<table>/<id>" one row by its _id; query, update and delete take both, insert the first.
 * */
abstract class TableProvider extends ContentProvider {
	private static final int ROWS = 1;
	private static final int ROW_ID = 2;
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final Uri contentUri;
	private final String table;
	private final String type;
	private final String defaultSortOrder;

	private DBHelper dbHelper = null;

	/** type names the rows in the MIME types; defaultSortOrder is used when a query gives none. */
	TableProvider(String authority, String table, String type, String defaultSortOrder) {
		// "#" matches only a numeric segment, so ".../collectlib/abc" matches neither pattern and
		// every operation throws "Unknown URI".
		uriMatcher.addURI(authority, table, ROWS);
		uriMatcher.addURI(authority, table + "/#", ROW_ID);
		this.contentUri = Uri.parse("content://" + authority + "/" + table);
		this.table = table;
		this.type = type;
		this.defaultSortOrder = defaultSortOrder;
	}

	@Override
	public boolean onCreate() {
		// The helper is built here because getContext() is null until the provider is attached;
		// the database file opens only at the first get*Database call.
		dbHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case ROWS:
			return "vnd.android.cursor.dir/vnd.changannet." + type;
		case ROW_ID:
			return "vnd.android.cursor.item/vnd.changannet." + type;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** The selection narrowed to the row a ".../<id>" uri names; an unknown uri throws. */
	private String selection(Uri uri, String selection) {
		int match = uriMatcher.match(uri);
		if (match == ROW_ID) {
			// For ".../collectlib/7" with selection "COLLECT_NEWSID = ?" and args ["12"], the
			// result is "(COLLECT_NEWSID = ?) AND (_id = ?)" with ["12", "7"]. Both helpers must
			// be applied together so the placeholders and arguments line up.
			return DatabaseUtils.concatenateWhere(selection, BaseColumns._ID + " = ?");
		} else if (match != ROWS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return selection;
	}

	private String[] selectionArgs(Uri uri, String[] selectionArgs) {
		if (uriMatcher.match(uri) == ROW_ID) {
			return DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		}
		return selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		selection = selection(uri, selection);
		selectionArgs = selectionArgs(uri, selectionArgs);
		if (sortOrder == null) {
			sortOrder = defaultSortOrder;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Registering the URI lets the notifyChange calls in insert, update and delete reach
		// observers of this cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uriMatcher.match(uri) != ROWS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return insert(dbHelper.getWritableDatabase(), values);
	}

	/** Adds the row and gives its uri; insert() gives -1 when the row could not be written, then null. */
	Uri insert(SQLiteDatabase db, ContentValues values) {
		long rowId = db.insert(table, null, values);
		if (rowId > 0) {
			Uri rowUri = ContentUris.withAppendedId(contentUri, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		selection = selection(uri, selection);
		selectionArgs = selectionArgs(uri, selectionArgs);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(table, selection, selectionArgs);
		// Observers are woken only when at least one row changed, so a delete that matched nothing
		// triggers no reload.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		selection = selection(uri, selection);
		selectionArgs = selectionArgs(uri, selectionArgs);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.update(table, values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
