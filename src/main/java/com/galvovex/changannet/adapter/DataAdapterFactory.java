package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands out the article lists that the list screens load and the article screen pages through.
 * Lists are kept per column id for the whole process, so NewsContentViewActivity finds the list
 * that another screen loaded under the same id. Id 100 is the collect list of
 * CollectDataAdapter. The activity argument only names the caller.
 */
public class DataAdapterFactory {
	private static final String TAG = "DataAdapterFactory";

	/** 收藏夹列表使用的编号 */
	public static final int COLLECT_LIST_ID = 100;

	/** 各栏目的稿件列表，以栏目ID为键 */
	private static HashMap<Integer, ArrayList<HashMap<String, String>>> columnLists = new HashMap<Integer, ArrayList<HashMap<String, String>>>();
	/** 搜索结果列表 */
	private static ArrayList<HashMap<String, String>> searchList = new ArrayList<HashMap<String, String>>();
	/** 关注作者的稿件列表，以作者ID为键 */
	private static HashMap<String, ArrayList<HashMap<String, String>>> authorLists = new HashMap<String, ArrayList<HashMap<String, String>>>();

	/**
	 * Never returns null: a column with no list gets an empty one, which is kept.
	 */
	public static synchronized ArrayList<HashMap<String, String>> getDataList(
			Activity activity, int columnId) {
		if (columnId == COLLECT_LIST_ID) {
			return CollectDataAdapter.dataList;
		}
		ArrayList<HashMap<String, String>> list = columnLists.get(columnId);
		if (list == null) {
			list = new ArrayList<HashMap<String, String>>();
			columnLists.put(columnId, list);
		}
		return list;
	}

	/**
	 * Keeps the list itself, not a copy. A null list empties the column.
	 */
	public static synchronized void setDataList(Activity activity,
			ArrayList<HashMap<String, String>> list, int columnId) {
		if (columnId == COLLECT_LIST_ID) {
			CollectDataAdapter.dataList = list != null ? list : new ArrayList<HashMap<String, String>>();
			CollectDataAdapter.totalCounter = CollectDataAdapter.dataList.size();
			return;
		}
		columnLists.put(columnId, list);
		Log.i(TAG, "columnId===" + columnId + ",size===" + (list == null ? 0 : list.size()));
	}

	/**
	 * 记录当前列表显示的稿件条数
	 */
	public static synchronized void setCurrentCounter(Activity activity, int counter) {
		NewsDataAdapter.totalCounter = counter;
	}

	public static synchronized int getCurrentCounter(Activity activity) {
		return NewsDataAdapter.totalCounter;
	}

	/**
	 * Drops every column list and the counter, for screens that rebuild all their columns. The
	 * collect, search and author lists are left as they are.
	 */
	public static synchronized void clearData(Activity activity) {
		columnLists.clear();
		NewsDataAdapter.totalCounter = 0;
	}

	public static synchronized ArrayList<HashMap<String, String>> getSearchList(Activity activity) {
		return searchList;
	}

	public static synchronized void setSearchList(Activity activity,
			ArrayList<HashMap<String, String>> list) {
		searchList = list != null ? list : new ArrayList<HashMap<String, String>>();
	}

	/**
	 * Returns null when nothing was kept for the author.
	 */
	public static synchronized ArrayList<HashMap<String, String>> getAuthorList(
			Activity activity, String authorId) {
		return authorLists.get(authorId);
	}

	public static synchronized void setAuthorList(Activity activity,
			ArrayList<HashMap<String, String>> list, String authorId) {
		authorLists.put(authorId, list);
	}
}
