/*
 * Column names of the newscommentlib table, used both by DBHelper's create statement and by
 * PROJECTION_COMMENT.
 */
package com.galvovex.changannet.provider;

import android.provider.BaseColumns;

/**
 * @note 本地保存的评论（表newscommentlib）的字段
 */
public class NewsComment implements BaseColumns {
	// 评论ID
	public static final String NEWS_COMMENT_ID = "NEWS_COMMENT_ID";
	// 评论内容
	public static final String NEWS_COMMENT_CONTENT = "NEWS_COMMENT_CONTENT";
	// 评论人
	public static final String NEWS_COMMENT_USERNAME = "NEWS_COMMENT_USERNAME";
	// 评论时间
	public static final String NEWS_COMMENT_COMMENTTIME = "NEWS_COMMENT_COMMENTTIME";
	// 点赞数
	public static final String NEWS_COMMENT_GREAT = "NEWS_COMMENT_GREAT";
	// 稿件ID
	public static final String NEWS_COMMENT_ARTICLEID = "NEWS_COMMENT_ARTICLEID";
	// 稿件标题
	public static final String NEWS_COMMENT_ARTICLETITLE = "NEWS_COMMENT_ARTICLETITLE";
	// 稿件属性
	public static final String NEWS_COMMENT_ATTR = "NEWS_COMMENT_ATTR";

	/**
	 * _ID comes first and the other eight columns follow the order of DBHelper's create statement,
	 * so index 1 is NEWS_COMMENT_ID and index 8 is NEWS_COMMENT_ATTR.
	 */
	public static final String[] PROJECTION_COMMENT = { _ID, NEWS_COMMENT_ID, NEWS_COMMENT_CONTENT,
			NEWS_COMMENT_USERNAME, NEWS_COMMENT_COMMENTTIME, NEWS_COMMENT_GREAT, NEWS_COMMENT_ARTICLEID,
			NEWS_COMMENT_ARTICLETITLE, NEWS_COMMENT_ATTR };
}
