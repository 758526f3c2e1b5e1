/*
 * Holds one favourite: a news id and the id of its main column, through plain getters and setters.
 * It is Serializable with a fixed serialVersionUID of 1L.
 */
package com.galvovex.changannet.bean;

import java.io.Serializable;

/**
 * 收藏的稿件（收藏夹表collectlib中的稿件id和所属栏目id）
 */
public class Collect implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 稿件id COLLECT_NEWSID */
	private int newsId;
	/** 稿件所属主栏目id COLLECT_ATTID */
	private int attId;

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public int getAttId() {
		return attId;
	}

	public void setAttId(int attId) {
		this.attId = attId;
	}
}
