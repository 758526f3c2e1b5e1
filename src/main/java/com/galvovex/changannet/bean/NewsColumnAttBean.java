/*
 * Records which menu version is stored for one parent column of one site. The version is a long,
 * like Column.columnVersion, so the two compare without narrowing. It has plain getters and
 * setters and no logic.
 */
package com.galvovex.changannet.bean;

/**
 * 栏目菜单的版本记录：站点、父栏目ID及本地采用的版本
 */
public class NewsColumnAttBean {

	/** 父栏目ID */
	private int newsColumnAttType;
	private long newsColumnAttVersion;
	private int newsSiteId;

	public int getNewsColumnAttType() {
		return newsColumnAttType;
	}

	public void setNewsColumnAttType(int newsColumnAttType) {
		this.newsColumnAttType = newsColumnAttType;
	}

	public long getNewsColumnAttVersion() {
		return newsColumnAttVersion;
	}

	public void setNewsColumnAttVersion(long newsColumnAttVersion) {
		this.newsColumnAttVersion = newsColumnAttVersion;
	}

	public int getNewsSiteId() {
		return newsSiteId;
	}

	public void setNewsSiteId(int newsSiteId) {
		this.newsSiteId = newsSiteId;
	}

}
