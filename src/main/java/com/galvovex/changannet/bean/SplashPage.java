/*
 * Describes one launch-screen ad: its kind, the file to show, how long it stays, a link to open,
 * and an optional linked article with its info string. Every field is private, with a plain getter
 * and setter that do no checking. Out-of-range values, such as a negative stay time or an unknown
 * pageType, therefore pass unchanged to whatever shows the page.
 */
package com.galvovex.changannet.bean;

import java.io.Serializable;

/**
 * 启动页广告
 */
public class SplashPage implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 0 图片，1 网页链接，2 视频 */
	private int pageType;
	/** 图片地址 */
	private String fileUrl;
	/** 停留时间(秒) */
	private int residenceTime;
	/** 点击打开的链接 */
	private String webLinkURL;
	/** 关联稿件id，0为没有 */
	private int articleId;
	/** 关联稿件信息 */
	private String adArticalInfo;

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public int getResidenceTime() {
		return residenceTime;
	}

	public void setResidenceTime(int residenceTime) {
		this.residenceTime = residenceTime;
	}

	public String getWebLinkURL() {
		return webLinkURL;
	}

	public void setWebLinkURL(String webLinkURL) {
		this.webLinkURL = webLinkURL;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public String getAdArticalInfo() {
		return adArticalInfo;
	}

	public void setAdArticalInfo(String adArticalInfo) {
		this.adArticalInfo = adArticalInfo;
	}
}
