/*
 * Keeps one download row per issue in a local SQLite table, plus a process-wide map filled from
 * it. A single instance, made with the application context, owns the open helper. setStartUpState
 * loads every row into isuueMap and getAllWaitIssues queries the rows in the waiting state; the
 * two update methods change only the table, not the map.
 */
package com.galvovex.dpsstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galvovex.changannet.bean.PdfDownloadListInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 电子报下载任务的存储：每期(issueMagguid)的下载地址、包大小、已下载大小和下载状态
 * （2 下载中，3 暂停/等待，5 完成），启动时读入isuueMap
 */
public class DbCrudServer {
	private static final String TAG = "DbCrudServer";

	private static final String DB_NAME = "pdfdownload.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "pdf_download";

	/** 等待下载的状态 */
	private static final int STATE_WAIT = 3;

	/** 各期的下载信息，键为issueMagguid */
	public static Map<String, PdfDownloadListInfo> isuueMap = new ConcurrentHashMap<String, PdfDownloadListInfo>();

	private static DbCrudServer instance;

	private DbHelper dbHelper;

	private DbCrudServer(Context context) {
		// The application context keeps the singleton from holding an activity.
		dbHelper = new DbHelper(context.getApplicationContext());
	}

	/**
	 * synchronized so concurrent first calls make one instance; the context passed to later calls
	 * is ignored.
	 */
	public static synchronized DbCrudServer getInstance(Context context) {
		if (instance == null) {
			instance = new DbCrudServer(context);
		}
		return instance;
	}

	/**
	 * 启动时把所有下载任务读入isuueMap
	 */
	public void setStartUpState() {
		// Cleared first so issues no longer in the table do not linger in the map.
		isuueMap.clear();
		// This column order fixes the cursor indices 0 to 4 read below.
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE,
				new String[] { "magguid", "url", "package_size", "downloaded_size", "state" }, null, null, null, null,
				null);
		try {
			while (cursor.moveToNext()) {
				PdfDownloadListInfo info = new PdfDownloadListInfo();
				info.dataPackageURL = cursor.getString(1);
				info.dataPackageSize = cursor.getInt(2);
				info.downloadedFileSize = cursor.getInt(3);
				info.downloadState = cursor.getInt(4);
				// magguid is the primary key, so each issue gets one map entry.
				isuueMap.put(cursor.getString(0), info);
			}
		} finally {
			cursor.close();
		}
		Log.i(TAG, "setStartUpState: " + isuueMap.size() + " issues");
	}

	/**
	 * 等待下载的各期
	 */
	public ArrayList<String> getAllWaitIssues() {
		ArrayList<String> list = new ArrayList<String>();
		// The text argument "3" is compared numerically because the state column has INTEGER
		// affinity.
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[] { "magguid" }, "state = ?",
				new String[] { String.valueOf(STATE_WAIT) }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void updateIssueDownState(String issueMagguid, int downloadState) {
		ContentValues values = new ContentValues();
		values.put("state", downloadState);
		// Updates only: with no row for the issue nothing changes and no row is inserted.
		dbHelper.getWritableDatabase().update(TABLE, values, "magguid = ?", new String[] { issueMagguid });
	}

	public void updateDownSize(String issueMagguid, int downloadedSize) {
		ContentValues values = new ContentValues();
		values.put("downloaded_size", downloadedSize);
		dbHelper.getWritableDatabase().update(TABLE, values, "magguid = ?", new String[] { issueMagguid });
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (magguid TEXT PRIMARY KEY, url TEXT, package_size INTEGER, "
					+ "downloaded_size INTEGER, state INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every stored download row.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
