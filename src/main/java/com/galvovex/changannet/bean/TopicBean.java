/*
 * Holds one customisable topic and the state of the user's customisation: how many people have
 * customised it, whether this user has, and how far generation of the resulting article has got.
 * Most fields are read-only. count and check have setters so they can be changed in place without
 * parsing again. getRelativeTime derives a display string from publishtime through DateUtils
 * instead of storing one.
 */
package com.galvovex.changannet.bean;

import com.galvovex.changannet.common.DateUtils;

import java.io.Serializable;

/**
 * 快报定制的专题. Parsed with Gson from the topic lists (ReaderHelper.getTopicList,
 * getMyTopicList).
 */
public class TopicBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 专题ID */
	private int fileId;
	private String title;
	/** 发布时间 yyyy-MM-dd HH:mm:ss */
	private String publishtime;
	/** 已定制的人数 */
	private int count;
	/** 当前用户是否已定制 */
	private boolean check;
	/** 定制的稿件是否已生成 */
	private boolean finishCreate;
	/** 生成进度(0-100) */
	private int percentage;
	/** 生成的稿件 */
	private int articleID;
	private String contentUrl;
	private String articleUrl;

	public int getFileId() {
		return fileId;
	}

	public String getTitle() {
		return title;
	}

	public String getPublishtime() {
		return publishtime;
	}

	/**
	 * 发布时间距今，如"5分钟前"
	 */
	public String getRelativeTime() {
		// Computed again on every call from the raw publishtime, so the text follows the current
		// time. What it returns for a null or malformed time is up to DateUtils.
		return DateUtils.transRelativeTime(publishtime);
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isFinishCreate() {
		return finishCreate;
	}

	public int getPercentage() {
		return percentage;
	}

	public int getArticleID() {
		return articleID;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getArticleUrl() {
		return articleUrl;
	}

}
