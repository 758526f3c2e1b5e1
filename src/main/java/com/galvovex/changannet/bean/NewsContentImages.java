package com.galvovex.changannet.bean;

import java.io.Serializable;

/**
 * 正文中的一张图片. Parsed with Gson from the article's "images" array.
 */
public class NewsContentImages implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imageUrl;
	/** 图片说明 */
	private String imageTitle;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageTitle() {
		return imageTitle;
	}

}
