/*
 * Creates the six tables of reader.db, each with an AUTOINCREMENT _ID and column names taken from
 * the matching column class or helper. ColumnHelper and every TableProvider build their own
 * DBHelper on this same file. onUpgrade reruns onCreate, and every statement is "create table if
 * not exists". An upgrade therefore only adds tables that are missing and never alters or drops an
 * existing one.
 */
package com.galvovex.changannet.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * Opens "reader.db", the reader's own tables: article versions, saved comments, column versions,
 * the collect list, praised articles and typed-in texts.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "DBHelper";

	// 数据库名称
	public static final String DB_NAME = "reader.db";
	// 数据库版本
	public static final int VERSION = 1;

	// 表名
	public static final String TABLE_NEWS = "newslib";
	public static final String TABLE_NEWS_COMMENT = "newscommentlib";
	public static final String TABLE_COLUMN = "columnlib";
	public static final String TABLE_COLLECT = "collectlib";
	public static final String TABLE_PRISE = "priselib";
	public static final String TABLE_AUTO_TEXT = "autotextlib";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "create tables of " + DB_NAME);
		db.execSQL("create table if not exists " + TABLE_NEWS + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NewsColumn.NEWS_ID + " INTEGER, "
				+ NewsColumn.NEWS_TITLE + " TEXT, "
				+ NewsColumn.NEWS_ABSTRACT + " TEXT, "
				+ NewsColumn.NEWS_ICON + " TEXT, "
				+ NewsColumn.NEWS_MIDDLE + " TEXT, "
				+ NewsColumn.NEWS_URL + " TEXT, "
				+ NewsColumn.NEWS_SHARE_URL + " TEXT, "
				+ NewsColumn.NEWS_ATTID + " INTEGER, "
				+ NewsColumn.NEWS_DATATYPE + " TEXT, "
				+ NewsColumn.NEWS_COLUMNID + " TEXT, "
				+ NewsColumn.NEWS_VERSION + " INTEGER)");

		db.execSQL("create table if not exists " + TABLE_NEWS_COMMENT + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NewsComment.NEWS_COMMENT_ID + " INTEGER, "
				+ NewsComment.NEWS_COMMENT_CONTENT + " TEXT, "
				+ NewsComment.NEWS_COMMENT_USERNAME + " TEXT, "
				+ NewsComment.NEWS_COMMENT_COMMENTTIME + " TEXT, "
				+ NewsComment.NEWS_COMMENT_GREAT + " INTEGER, "
				+ NewsComment.NEWS_COMMENT_ARTICLEID + " TEXT, "
				+ NewsComment.NEWS_COMMENT_ARTICLETITLE + " TEXT, "
				+ NewsComment.NEWS_COMMENT_ATTR + " TEXT)");

		// COLUMN_ID carries no unique constraint; ColumnHelper.updateOrCreate keeps one row per
		// column by updating first and inserting only when no row matched.
		db.execSQL("create table if not exists " + TABLE_COLUMN + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ColumnHelper.COLUMN_ID + " INTEGER, "
				+ ColumnHelper.COLUMN_NAME + " TEXT, "
				+ ColumnHelper.COLUMN_VERSION + " INTEGER)");

		// AUTOINCREMENT means the _ID of a removed favourite is never handed out again, so a
		// "collectlib/<id>" URI cannot later name a different article.
		db.execSQL("create table if not exists " + TABLE_COLLECT + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CollectColumn.COLLECT_NEWSID + " INTEGER, "
				+ CollectColumn.COLLECT_TITLE + " TEXT, "
				+ CollectColumn.COLLECT_ABSTRACT + " TEXT, "
				+ CollectColumn.COLLECT_ICON + " TEXT, "
				+ CollectColumn.COLLECT_MIDDLE + " TEXT, "
				+ CollectColumn.COLLECT_URL + " TEXT, "
				+ CollectColumn.COLLECT_SHARE_URL + " TEXT, "
				+ CollectColumn.COLLECT_ATTID + " INTEGER, "
				+ CollectColumn.COLLECT_DATATYPE + " TEXT, "
				+ CollectColumn.COLUMNID + " TEXT, "
				+ CollectColumn.COLLECT_EXTRADATA + " TEXT, "
				+ CollectColumn.COLLECT_ACTIVE_TIME + " TEXT)");

		// INTEGER affinity stores a whole REAL such as 200000123.0 as the integer 200000123, so
		// "PRISED_NEWSID = 200000123.0" and "= 200000123" find the same row.
		db.execSQL("create table if not exists " + TABLE_PRISE + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ PriseColumns.PRISED_NEWSID + " INTEGER)");

		// AUTO_TEXT is not unique here. AutoCompleteTextProvider.insert deletes an equal text
		// before adding it, so each text has one row and the newest has the highest _ID.
		db.execSQL("create table if not exists " + TABLE_AUTO_TEXT + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ AutoCompleteTextProvider.AUTO_TEXT + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);// 升级时仅在表不存在时建表
	}

}
