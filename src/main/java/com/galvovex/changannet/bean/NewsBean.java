/*
 * A mutable pair of ints, the news id and its stored version, with plain getters and setters and
 * no other logic.
 */
package com.galvovex.changannet.bean;

/**
 * 稿件版本记录：稿件ID与本地保存的正文版本
 */
public class NewsBean {
	private int news_id;
	private int news_version;

	public int getNews_id() {
		return news_id;
	}

	public void setNews_id(int news_id) {
		this.news_id = news_id;
	}

	public int getNews_version() {
		return news_version;
	}

	public void setNews_version(int news_version) {
		this.news_version = news_version;
	}
}
