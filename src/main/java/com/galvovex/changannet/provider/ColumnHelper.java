package com.galvovex.changannet.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galvovex.changannet.bean.Column;

/**
 * 栏目版本持久化Dao
 * 
 * Keeps the version of each column's last downloaded article list, so the next download can
 * send it to the server.
 * */
public class ColumnHelper {
	private static final String TAG = "ColumnHelper";

	// 栏目ID
	public static final String COLUMN_ID = "COLUMN_ID";
	// 栏目名称
	public static final String COLUMN_NAME = "COLUMN_NAME";
	// 栏目版本
	public static final String COLUMN_VERSION = "COLUMN_VERSION";

	private static final String[] PROJECTION_COLUMN = new String[] { COLUMN_ID,
			COLUMN_NAME, COLUMN_VERSION };

	// 数据库相关的对象
	private DBHelper dbHelper = null;
	private SQLiteDatabase columnDatabase = null;
	private Context mContext = null;

	/**
	 * open() must run before select or updateOrCreate.
	 */
	public ColumnHelper(Context mContext) {
		this.mContext = mContext;
	}

	// 打开数据库
	public void open() {
		if (dbHelper == null) {
			dbHelper = new DBHelper(mContext);
		}
		if (columnDatabase == null) {
			columnDatabase = dbHelper.getWritableDatabase();
		}
	}

	// 关闭数据库
	public void close() {
		// The handle is dropped so that the next open() takes a fresh one; callers open and close
		// the same helper around every call.
		if (columnDatabase != null) {
			columnDatabase.close();
			columnDatabase = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * 根据栏目ID，返回数据库中该栏目的记录
	 * 
	 * @param column
	 * @return 没有记录时返回null
	 */
	public Column select(Column column) {
		Column resultColumn = null;
		Cursor cursor = columnDatabase.query(DBHelper.TABLE_COLUMN,
				PROJECTION_COLUMN, COLUMN_ID + " = ?",
				new String[] { String.valueOf(column.getColumnID()) }, null,
				null, null);
		if (cursor != null && cursor.moveToFirst()) {
			resultColumn = new Column();
			resultColumn.setColumnID(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
			resultColumn.setColumnName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
			resultColumn.setColumnVersion(cursor.getInt(cursor.getColumnIndex(COLUMN_VERSION)));
		}
		if (cursor != null) {
			cursor.close();
		}
		return resultColumn;
	}

	/**
	 * 更新栏目的版本，没有该栏目的记录时新建
	 */
	public void updateOrCreate(Column column, int version) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, column.getColumnID());
		values.put(COLUMN_NAME, column.getColumnName());
		values.put(COLUMN_VERSION, version);

		int upRow = columnDatabase.update(DBHelper.TABLE_COLUMN, values,
				COLUMN_ID + " = ?",
				new String[] { String.valueOf(column.getColumnID()) });
		if (upRow == 0) {
			columnDatabase.insert(DBHelper.TABLE_COLUMN, null, values);
		}
		Log.i(TAG, "column " + column.getColumnID() + " version===" + version);
	}
}
