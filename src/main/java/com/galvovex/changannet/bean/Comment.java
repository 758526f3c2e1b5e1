/*
 * Carries one comment together with the article it belongs to: the comment's id, text, author,
 * time and like count, plus the article's id (as a String), title, type and attr. In
 * CommentCommentListFragment the comment id becomes the "parentId" extra that opens the replies to
 * this comment. Every field has a getter, and all fields except articleType also have setters.
 */
package com.galvovex.changannet.bean;

import java.io.Serializable;

/**
 * 评论. Parsed with Gson from the server's comment lists and kept in the local table
 * newscommentlib by NewsCommentHelper.
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 评论ID */
	private int id;
	private String content;
	/** 评论人 */
	private String userName;
	/** 评论时间 */
	private String created;
	/** 点赞数 */
	private int countPraise;
	/** 所评论稿件的ID */
	private String articleId;
	private String articleTitle;
	/** 所评论稿件的类型 */
	private int articleType;
	/** 稿件属性，打开稿件时作为articleType传递 */
	private String attr;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public int getCountPraise() {
		return countPraise;
	}

	public void setCountPraise(int countPraise) {
		this.countPraise = countPraise;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	/**
	 * No setter exists for this field, so it stays at the default 0 unless the parser writes the
	 * field directly.
	 */
	public int getArticleType() {
		return articleType;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

}
