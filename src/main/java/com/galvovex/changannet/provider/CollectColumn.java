package com.galvovex.changannet.provider;

import android.provider.BaseColumns;

/**
 * @note 收藏夹表 collectlib 的字段配置
 * 
 */
public class CollectColumn implements BaseColumns {
	// 收藏的稿件ID
	public static final String COLLECT_NEWSID = "COLLECT_NEWSID";
	public static final String COLLECT_TITLE = "COLLECT_TITLE";
	public static final String COLLECT_ABSTRACT = "COLLECT_ABSTRACT";
	// 列表小图
	public static final String COLLECT_ICON = "COLLECT_ICON";
	// 列表中图
	public static final String COLLECT_MIDDLE = "COLLECT_MIDDLE";
	// 正文地址
	public static final String COLLECT_URL = "COLLECT_URL";
	// 分享地址
	public static final String COLLECT_SHARE_URL = "COLLECT_SHARE_URL";
	// 稿件所属主栏目ID
	public static final String COLLECT_ATTID = "COLLECT_ATTID";
	// 稿件类型 articleType
	public static final String COLLECT_DATATYPE = "COLLECT_DATATYPE";
	// 栏目参数，形如 "&columnId=12"
	public static final String COLUMNID = "columnId";
	// 扩展属性(活动稿件的时间地点等)
	public static final String COLLECT_EXTRADATA = "COLLECT_EXTRADATA";
	// 活动开始时间
	public static final String COLLECT_ACTIVE_TIME = "COLLECT_ACTIVE_TIME";

	/**
	 * _ID is the collect id used in "collectlib/<id>" URIs and COLLECT_NEWSID is at index 1.
	 */
	public static final String[] PROJECTION_COLLECT = new String[] { _ID,
			COLLECT_NEWSID, COLLECT_TITLE, COLLECT_ABSTRACT, COLLECT_ICON,
			COLLECT_MIDDLE, COLLECT_URL, COLLECT_SHARE_URL, COLLECT_ATTID,
			COLLECT_DATATYPE, COLUMNID, COLLECT_EXTRADATA,
			COLLECT_ACTIVE_TIME };
}
