/*
 * Stores channel items in the SQLite channel table through a SQLHelper built from the given
 * context. addCache copies every ChannelItem property into one new row. updateCache, deleteCache
 * and clearFeedTable hand caller-supplied where clauses straight to SQLite. Reads go through
 * listCache, which returns every column of every matching row as strings sorted by orderId;
 * viewCache and selectCacheByID build on it, and countChannel counts the rows with raw SQL.
 */
package com.galvovex.changannet.bean.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvovex.changannet.bean.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道表的读写. Rows come back as maps keyed by the SQLHelper column names, in orderId order.
 */
public class ChannelDao implements ChannelDaoInface {

	private SQLHelper helper = null;

	public ChannelDao(Context context) {
		helper = new SQLHelper(context);
	}

	@Override
	public boolean addCache(ChannelItem item) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.ID, item.getId());
		values.put(SQLHelper.NAME, item.getName());
		values.put(SQLHelper.ORDERID, item.getOrderId());
		values.put(SQLHelper.SELECTED, item.getSelected());
		values.put(SQLHelper.COLUMNVERSION, item.getColumnVersion());
		values.put(SQLHelper.COLUMNIMGURL, item.getColumnImgUrl());
		values.put(SQLHelper.COLUMNTOPNUM, item.getColumnTopNum());
		values.put(SQLHelper.COLUMNTYPE, item.getColumnType());
		values.put(SQLHelper.COLUMNVALUE, item.getColumnValue());
		values.put(SQLHelper.SHOWCOLUMN, item.getShowcolumn());
		values.put(SQLHelper.ISSUBCOLUMN, item.getIsSubColumn());
		values.put(SQLHelper.SORTLETTERS, item.getSortLetters());
		values.put(SQLHelper.HIGHCOLUMNIMGURL, item.getHighColumnImgUrl());
		values.put(SQLHelper.CITYCODE, item.getCityCode());
		values.put(SQLHelper.FULLNODENAME, item.getFullNodeName());
		values.put(SQLHelper.DESCRIPTION, item.getDescription());
		values.put(SQLHelper.LINKURL, item.getLinkUrl());
		values.put(SQLHelper.COLUMNSTYLE, item.getColumnStyle());
		SQLiteDatabase database = helper.getWritableDatabase();
		// insert returns the new row id, or -1 on failure, so true means a row was written. A
		// failed insert such as a constraint clash is reported as false, not thrown.
		return database.insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
	}

	@Override
	public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase database = helper.getWritableDatabase();
		// True only if at least one row changed; a where clause that matches nothing gives false,
		// not an error.
		return database.update(SQLHelper.TABLE_CHANNEL, values, whereClause, whereArgs) > 0;
	}

	@Override
	public boolean deleteCache(String whereClause, String[] whereArgs) {
		SQLiteDatabase database = helper.getWritableDatabase();
		// A null where clause deletes every row. The result is still true only if some row was
		// actually removed.
		return database.delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs) > 0;
	}

	/**
	 * 第一条符合条件的记录，没有时为空的map
	 */
	@Override
	public Map<String, String> viewCache(String whereClause, String[] whereArgs) {
		List<Map<String, String>> list = listCache(whereClause, whereArgs);
		if (list.isEmpty()) {
			return new HashMap<String, String>();
		}
		// When several rows match, this is the one with the lowest orderId, because listCache
		// sorts by that column.
		return list.get(0);
	}

	@Override
	public List<Map<String, String>> listCache(String whereClause, String[] whereArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase database = helper.getReadableDatabase();
		// Passing null for the columns selects all of them, and the map keys are the table's own
		// column names.
		Cursor cursor = database.query(SQLHelper.TABLE_CHANNEL, null, whereClause, whereArgs, null, null,
				SQLHelper.ORDERID);
		try {
			int count = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < count; i++) {
					// getString returns every value as text, so numeric columns come back as
					// strings. For example, orderId 3 reads as "3" and must be parsed by the
					// caller.
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(map);
			}
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			cursor.close();
		}
		return list;
	}

	@Override
	public void clearFeedTable() {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.delete(SQLHelper.TABLE_CHANNEL, null, null);
	}

	/**
	 * 按栏目ID查找
	 *
	 * @return 栏目ID，没有该栏目时返回"-1"
	 */
	public String selectCacheByID(String id) {
		// A match returns the stored id text, so callers only need to compare the result with "-1"
		// to learn whether the channel exists.
		Map<String, String> map = viewCache(SQLHelper.ID + "= ?", new String[] { id });
		if (map.isEmpty()) {
			return "-1";
		}
		return map.get(SQLHelper.ID);
	}

	/**
	 * 表中的栏目数
	 */
	public int countChannel() {
		SQLiteDatabase database = helper.getReadableDatabase();
		// count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table,
		// which gives 0.
		Cursor cursor = database.rawQuery("select count(*) from " + SQLHelper.TABLE_CHANNEL, null);
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

}
