package com.galvovex.changannet.provider;

import android.provider.BaseColumns;

/**
 * @note 稿件版本表 newslib 的字段配置
 * 
 */
public class NewsColumn implements BaseColumns {
	// 稿件ID
	public static final String NEWS_ID = "NEWS_ID";
	public static final String NEWS_TITLE = "NEWS_TITLE";
	public static final String NEWS_ABSTRACT = "NEWS_ABSTRACT";
	public static final String NEWS_ICON = "NEWS_ICON";
	public static final String NEWS_MIDDLE = "NEWS_MIDDLE";
	public static final String NEWS_URL = "NEWS_URL";
	public static final String NEWS_SHARE_URL = "NEWS_SHARE_URL";
	public static final String NEWS_ATTID = "NEWS_ATTID";
	public static final String NEWS_DATATYPE = "NEWS_DATATYPE";
	public static final String NEWS_COLUMNID = "NEWS_COLUMNID";
	// 稿件版本
	public static final String NEWS_VERSION = "NEWS_VERSION";

	/**
	 * Same layout as the collect projection. NewsHelper reads by position: NEWS_ID must stay at
	 * index 1 and NEWS_VERSION at index 11.
	 */
	public static final String[] PROJECTION_COLLECT = new String[] { _ID,
			NEWS_ID, NEWS_TITLE, NEWS_ABSTRACT, NEWS_ICON, NEWS_MIDDLE,
			NEWS_URL, NEWS_SHARE_URL, NEWS_ATTID, NEWS_DATATYPE,
			NEWS_COLUMNID, NEWS_VERSION };
}
