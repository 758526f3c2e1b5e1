package com.galvovex.changannet.provider;

import android.content.ContentValues;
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
public class AutoCompleteTextProvider extends TableProvider {

	public static final String AUTHORITY = "com.galvovex.changannet.provider.autocompletetextprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + DBHelper.TABLE_AUTO_TEXT);

	// 输入过的文字
	public static final String AUTO_TEXT = "AUTO_TEXT";

	public AutoCompleteTextProvider() {
		super(AUTHORITY, DBHelper.TABLE_AUTO_TEXT, "autotext", BaseColumns._ID + " DESC");
	}

	@Override
	Uri insert(SQLiteDatabase db, ContentValues values) {
		String text = values.getAsString(AUTO_TEXT);
		// A text typed again moves to the top: the old row is removed before the new one is added.
		if (text != null) {
			db.delete(DBHelper.TABLE_AUTO_TEXT, AUTO_TEXT + " = ?", new String[] { text });
		}
		return super.insert(db, values);
	}
}
