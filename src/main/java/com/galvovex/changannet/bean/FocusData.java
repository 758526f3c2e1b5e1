/*
 * Describes an author the user can follow: id, name, avatar url, duty and description, all
 * read-only. Only the follow flag has a setter, so callers can change it in place without parsing
 * the author again.
 */
package com.galvovex.changannet.bean;

import java.io.Serializable;

/**
 * 关注的作者. Parsed with Gson from an article's "author" object.
 */
public class FocusData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 作者ID */
	private int id;
	private String name;
	/** 头像地址 */
	private String url;
	/** 职务 */
	private String duty;
	/** 简介 */
	private String description;
	/** 当前用户是否已关注 */
	private boolean isSubAuthor;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getDuty() {
		return duty;
	}

	public String getDescription() {
		return description;
	}

	public boolean getIsSubAuthor() {
		return isSubAuthor;
	}

	public void setIsSubAuthor(boolean isSubAuthor) {
		this.isSubAuthor = isSubAuthor;
	}

}
