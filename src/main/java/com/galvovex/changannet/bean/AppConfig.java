/*
 * Holds the client's start-up configuration: the site's id and name, a version number and the base
 * address of each server the app calls. It also carries a few display settings and the website
 * links listed under More. It has getters only, so the values are fixed once Gson has built the
 * object.
 */
package com.galvovex.changannet.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户端启动配置. Read with Gson from the app config document that ReaderHelper.getAppConfig
 * stores; the JSON keys are the field names. It names the site and every server address the
 * client talks to.
 */
public class AppConfig {
	/**
	 * Numeric fields missing from the JSON keep their default of 0.
	 */
	private long version;
	private int siteID;
	private String siteName;
	private String customerId;
	private String columnServer;
	private String pubServer;
	private String commentServer;
	private String memberCenterServer;
	private String registServer;
	private String ssoUrl;
	private String weatherServer;
	private String adConfigServer;
	private String androidPushServer;
	private String eventSubmitServer;
	private String configServer;
	private String activityServer;
	private String disclosureServer;
	private String uploadServer;
	private String uploadForArticleServer;
	/** 文章模板信息地址 */
	private String contentTemplate;
	/**
	 * The key must read BBSShareUrl exactly, with the leading capitals.
	 */
	private String BBSShareUrl;
	private String shareAppAddressesUrl;
	private String shareJumpUrl;
	/** 关于我们页面地址 */
	private String aboutServerAddress;
	/** 报卡客服电话 */
	private String phoneNo;
	/** 免费阅读的电子报期数 */
	private int paperPeriods;
	/** "更多"中的网站链接：name, logo, url */
	private ArrayList<HashMap<String, String>> webSiteLinks;

	public long getVersion() {
		return version;
	}

	public int getSiteID() {
		return siteID;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getColumnServer() {
		return columnServer;
	}

	public String getPubServer() {
		return pubServer;
	}

	public String getCommentServer() {
		return commentServer;
	}

	public String getMemberCenterServer() {
		return memberCenterServer;
	}

	public String getRegistServer() {
		return registServer;
	}

	public String getSsoUrl() {
		return ssoUrl;
	}

	public String getWeatherServer() {
		return weatherServer;
	}

	public String getAdConfigServer() {
		return adConfigServer;
	}

	public String getAndroidPushServer() {
		return androidPushServer;
	}

	public String getEventSubmitServer() {
		return eventSubmitServer;
	}

	public String getConfigServer() {
		return configServer;
	}

	public String getActivityServer() {
		return activityServer;
	}

	public String getDisclosureServer() {
		return disclosureServer;
	}

	public String getUploadServer() {
		return uploadServer;
	}

	public String getUploadForArticleServer() {
		return uploadForArticleServer;
	}

	public String getContentTemplate() {
		return contentTemplate;
	}

	public String getBBSShareUrl() {
		return BBSShareUrl;
	}

	public String getShareAppAddressesUrl() {
		return shareAppAddressesUrl;
	}

	public String getShareJumpUrl() {
		return shareJumpUrl;
	}

	public String getAboutServerAddress() {
		return aboutServerAddress;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public int getPaperPeriods() {
		return paperPeriods;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by a caller show in this config;
	 * it is null when the JSON lacks the key.
	 */
	public ArrayList<HashMap<String, String>> getWebSiteLinks() {
		return webSiteLinks;
	}
}
